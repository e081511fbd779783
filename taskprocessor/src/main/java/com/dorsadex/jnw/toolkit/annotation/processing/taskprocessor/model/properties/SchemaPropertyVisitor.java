/*
 * One method per property class; each class's accept calls its matching method, so a visitor can
 * compute a result per kind without instanceof checks.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties;

public interface SchemaPropertyVisitor<T> {
    T visitPrimitiveProperty(PrimitiveProperty property);

    T visitStringProperty(StringProperty property);

    T visitTypeReferenceProperty(TypeReferenceProperty property);

    T visitArrayProperty(ArrayProperty property);

    T visitIterableProperty(IterableProperty property);

    T visitMapProperty(MapProperty property);

    T visitOptionalProperty(OptionalProperty property);

    T visitIgnoredProperty(IgnoredProperty property);
}
