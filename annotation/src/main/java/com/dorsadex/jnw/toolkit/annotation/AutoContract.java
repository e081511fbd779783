package com.dorsadex.jnw.toolkit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a method for generated contract checks; both directions are enabled unless switched off.
 */
@Target(ElementType.METHOD)
public @interface AutoContract {

    /**
     * Attribute names are kept as constants so processors can look up these members by name.
     */
    String INPUT_CONTRACT_ENABLED_ATTRIBUTE = "inputContractEnabled";

    String OUTPUT_CONTRACT_ENABLED_ATTRIBUTE = "outputContractEnabled";

    /**
     * If set to {@code false}, no code will be generated to check contract for the input parameters.
     */
    boolean inputContractEnabled() default true;

    /**
     * If set to {@code false}, no code will be generated to check contract for the return values.
     */
    boolean outputContractEnabled() default true;

}
