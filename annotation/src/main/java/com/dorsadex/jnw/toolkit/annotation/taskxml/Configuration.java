/*
 * Gives a type or method a required template and value pair; its RepresentsXml meta-annotation
 * sets indentBody, so its XML body gets an extra indent.
 */
package com.dorsadex.jnw.toolkit.annotation.taskxml;

import com.dorsadex.jnw.toolkit.annotation.RepresentsXml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@RepresentsXml(indentBody = true)
public @interface Configuration {

    /**
     * Template of the configuration.
     */
    String template();

    /**
     * Value of the configuration.
     */
    String value();

}
