package com.dorsadex.jnw.toolkit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * deconstruct: Controls whether contract for the created object is taken into account when creating the
 * columns of the {@code Row} object that will be returned by the task processor.
 * <p>
 * columnName: Name of the output column.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.SOURCE)

public @interface TaskProcessorOutput {

    /**
     * The defaults are constants so code reading the source annotation can apply the same fallback
     * values.
     */
    String DECONSTRUCT = "deconstruct";
    boolean DECONSTRUCT_DEFAULT_VALUE = true;
    String COLUMN_NAME_ATTRIBUTE = "columnName";
    String COLUMN_NAME_DEFAULT_VALUE = "output";

    /**
     * Source retention only, so these values are visible to annotation processing but not at
     * runtime.
     */
    boolean deconstruct() default DECONSTRUCT_DEFAULT_VALUE;

    String columnName() default COLUMN_NAME_DEFAULT_VALUE;


}
