package com.dorsadex.jnw.toolkit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Container for repeated {@link AssignedObjectSchema} annotations.
 */
@Target(ElementType.METHOD)
public @interface AssignedObjectSchemas {
    /**
     * Holds every AssignedObjectSchema on one method when it is repeated.
     */
    AssignedObjectSchema[] value();

}
