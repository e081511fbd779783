/*
 * Marker annotation with no members, for fields and methods; SOURCE retention means the compiler
 * discards it after compiling.
 */
package com.dorsadex.jnw.toolkit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.FIELD, ElementType.METHOD})
@Retention(value = RetentionPolicy.SOURCE)
public @interface CustomObjectMapper {
}
