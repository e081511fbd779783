/*
 * One method per TypeInformation subclass; each subclass's accept calls the matching method, so an
 * implementation returns a T per kind.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type;

public interface TypeInformationVisitor<T> {

    T visitVoidType(VoidTypeInformation t);

    T visitPrimitiveType(PrimitiveTypeInformation t);

    T visitObjectType(ObjectTypeInformation t);

    T visitArrayType(ArrayTypeInformation t);
}
