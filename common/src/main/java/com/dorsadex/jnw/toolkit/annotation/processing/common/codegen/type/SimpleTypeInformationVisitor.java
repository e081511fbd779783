/*
 * Base visitor whose four type-specific methods all call visitAnyType, which returns the default
 * value fixed at construction. A subclass can override visitAnyType for a shared fallback and
 * override only the specific visits it needs.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type;

public class SimpleTypeInformationVisitor<T> implements TypeInformationVisitor<T> {

    protected final T defaultValue;

    /**
     * With no argument, every unhandled visit returns null.
     */
    public SimpleTypeInformationVisitor() {
        this(null);
    }

    public SimpleTypeInformationVisitor(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * This is the one fallback used by all four visit methods below.
     */
    public T visitAnyType(TypeInformation t) {
        return defaultValue;
    }

    @Override
    public T visitPrimitiveType(PrimitiveTypeInformation t) {
        return visitAnyType(t);
    }

    @Override
    public T visitObjectType(ObjectTypeInformation t) {
        return visitAnyType(t);
    }

    @Override
    public T visitArrayType(ArrayTypeInformation t) {
        return visitAnyType(t);
    }

    @Override
    public T visitVoidType(VoidTypeInformation t) {
        return visitAnyType(t);
    }
}
