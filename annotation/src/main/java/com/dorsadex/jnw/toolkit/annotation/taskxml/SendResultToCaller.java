/*
 * Boolean flag for a type or method, meta-annotated with RepresentsXml using default tagName and
 * indentBody.
 */
package com.dorsadex.jnw.toolkit.annotation.taskxml;

import com.dorsadex.jnw.toolkit.annotation.RepresentsXml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@RepresentsXml
public @interface SendResultToCaller {

    boolean value();
}
