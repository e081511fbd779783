package com.dorsadex.jnw.toolkit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Apply this annotation to a custom annotation to copy the annotation to the method
 * generated for a method annotated with {@code @AutoTaskProcessor}.
 */
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface CopyToGeneratedMethod {

    /**
     * Generated annotations that will be copied.
     */
    Class<?>[] value() default {};

}
