package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties;

/**
 * STRING and TYPE_REFERENCE have no implementing class among these properties.
 */
public enum SchemaPropertyKind {
    PRIMITIVE, STRING, ARRAY, TYPE_REFERENCE, MAP, OPTIONAL, ITERABLE, IGNORED
}
