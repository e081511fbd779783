package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties;

/**
 * One kind for each SchemaProperty class, as its getKind() returns it.
 */
public enum SchemaPropertyKind {
    PRIMITIVE, STRING, ARRAY, TYPE_REFERENCE, MAP, OPTIONAL, ITERABLE, IGNORED
}
