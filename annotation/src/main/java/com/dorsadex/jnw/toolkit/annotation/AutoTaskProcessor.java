package com.dorsadex.jnw.toolkit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * An empty string in any attribute below means the default derived from the method or class is
 * used.
 */
@Target(ElementType.METHOD)
public @interface AutoTaskProcessor {

    /**
     * Attribute names are kept as constants so processors can look up these members by name.
     */
    String ID_ATTRIBUTE = "id";

    String CLASS_NAME_ATTRIBUTE = "className";

    String FILE_NAME_ATTRIBUTE = "fileName";

    /**
     * By default, JNW Toolkit takes the ID of the task processor from method's name. You can
     * override it by specifying the {@link #id()} attribute.
     */
    String id() default "";

    /**
     * By default, JNW Toolkit uses the capitalized name of the method defined with this
     * annotation as a name of the generated class that will invoke the method. You can override
     * it by specifying the {@link #className()} attribute.
     */
    String className() default "";

    /**
     * By default, JNW Toolkit takes the value provided in the {@link FileName} annotation
     * placed on the class containing the method with this annotation. You can override
     * it by specifying the {@link #fileName()} attribute.
     */
    String fileName() default "";

}
