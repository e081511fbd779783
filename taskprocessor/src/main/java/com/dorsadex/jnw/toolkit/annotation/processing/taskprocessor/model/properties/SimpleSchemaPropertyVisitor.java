/*
 * Visitor that returns a fixed default for every property kind, routing calls through two
 * overridable hooks. Primitive and ignored properties go straight to visitAnyProperty. Every other
 * kind goes through visitNonPrimitiveProperty, which falls back to visitAnyProperty. A subclass
 * overrides the narrowest hook it needs.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties;

public class SimpleSchemaPropertyVisitor<T> implements SchemaPropertyVisitor<T> {
    protected final T defaultValue;

    public SimpleSchemaPropertyVisitor() {
        // Without an argument the default result is null.
        this(null);
    }

    public SimpleSchemaPropertyVisitor(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Final fallback for every route; returns the default unless overridden.
     */
    public T visitAnyProperty(SchemaProperty property) {
        return defaultValue;
    }

    /**
     * For example, with a default of false and this overridden to return true, arrays, maps and
     * optionals give true while primitive and ignored properties give false.
     */
    public T visitNonPrimitiveProperty(SchemaProperty property) {
        return visitAnyProperty(property);
    }

    @Override
    public T visitPrimitiveProperty(PrimitiveProperty property) {
        return visitAnyProperty(property);
    }

    @Override
    public T visitStringProperty(StringProperty property) {
        return visitNonPrimitiveProperty(property);
    }

    @Override
    public T visitTypeReferenceProperty(TypeReferenceProperty property) {
        return visitNonPrimitiveProperty(property);
    }

    @Override
    public T visitArrayProperty(ArrayProperty property) {
        return visitNonPrimitiveProperty(property);
    }

    @Override
    public T visitIterableProperty(IterableProperty property) {
        return visitNonPrimitiveProperty(property);
    }

    @Override
    public T visitMapProperty(MapProperty property) {
        return visitNonPrimitiveProperty(property);
    }

    @Override
    public T visitOptionalProperty(OptionalProperty property) {
        return visitNonPrimitiveProperty(property);
    }

    @Override
    public T visitIgnoredProperty(IgnoredProperty property) {
        // Ignored properties skip the non-primitive hook and go straight to the catch-all.
        return visitAnyProperty(property);
    }
}
