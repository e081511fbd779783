/*
 * Attaches CodeGenerationOption flags to a method, parameter or field, such as REQUIRED for a null
 * check.
 */
package com.dorsadex.jnw.toolkit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
public @interface CodeGenerationOptions {

    CodeGenerationOption[] value();
}
