package com.dorsadex.jnw.toolkit.annotation;

/**
 * Options a code generator applies to the annotated method, parameter or field.
 */
public enum CodeGenerationOption {

    /**
     * Check that the annotated element should not be {@code null}.
     */
    REQUIRED

}
