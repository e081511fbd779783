package com.dorsadex.jnw.toolkit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime, unlike the other annotations here, so it can be read by reflection.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface FileName {

    /**
     * Name of the "file" package to which contracts are related
     */
    String value() default "";

}
