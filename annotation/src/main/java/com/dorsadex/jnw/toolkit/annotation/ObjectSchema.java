/*
 * Type-level annotation carrying one required schema string.
 */
package com.dorsadex.jnw.toolkit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface ObjectSchema {

    String value();

}
