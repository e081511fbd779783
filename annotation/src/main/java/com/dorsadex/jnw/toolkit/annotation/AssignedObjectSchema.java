/*
 * Method annotation pairing a class with a schema string; repeated uses are gathered into
 * AssignedObjectSchemas.
 */
package com.dorsadex.jnw.toolkit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Repeatable(AssignedObjectSchemas.class)
public @interface AssignedObjectSchema {

    Class<?> type();

    String schema();

}
