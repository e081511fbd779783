/*
 * Marks a type or method as using the legacy data format, linked to the XML attribute named
 * legacy-data-format.
 */
package com.dorsadex.jnw.toolkit.annotation.taskxml;

import com.dorsadex.wdt.common.annotation.RepresentsXmlAttribute;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(value = {ElementType.TYPE, ElementType.METHOD})
@RepresentsXmlAttribute(name = "legacy-data-format")
public @interface LegacyDataFormat {

    /**
     * @return indication of using legacy data format
     */
    boolean value() default true;

}
