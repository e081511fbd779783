/*
 * Tags types or methods with an optional string value, empty by default; with no @Retention it
 * gets CLASS retention.
 */
package com.dorsadex.jnw.toolkit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(value = {ElementType.TYPE, ElementType.METHOD})
@CopyToGeneratedCode
public @interface WorkerProfile {
    @SuppressWarnings("unused")
    String value() default "";
}
