/*
 * PrimitiveProperty writes each constant's lowercase name as the schema type.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties;

public enum OpenApiType {
    BOOLEAN, INTEGER, NUMBER, STRING
}
