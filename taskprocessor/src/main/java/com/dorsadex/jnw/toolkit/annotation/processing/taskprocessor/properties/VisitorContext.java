/*
 * Package-private interface giving code in this package one view of the processing context: the
 * contract method element, the property name, code-generation option flags and a shared data map,
 * plus helpers to validate declared types and create processing exceptions.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.properties;

import com.dorsadex.wdt.common.annotation.CodeGenerationOption;
import com.dorsadex.wdt.common.codetooling.annotation.processing.AnnotationProcessingException;
import com.dorsadex.wdt.common.codetooling.annotation.processing.validator.DeclaredTypeValidator;
import com.dorsadex.wdt.common.codetooling.model.properties.PropertyFlags;

import java.util.Map;
import java.util.Optional;

import javax.lang.model.element.ExecutableElement;
import javax.lang.model.type.DeclaredType;

interface VisitorContext {

    ExecutableElement getContractMethod();

    String getPropertyName();

    boolean isOptionalAllowed();

    /**
     * Values are typed Object, so readers must cast what they fetch.
     */
    Map<String, Object> getContextData();

    PropertyFlags<CodeGenerationOption> getCodeGenerationOptions();

    /**
     * Returns a VisitorContext carrying the given name; whether the receiver itself changes is up
     * to the implementation.
     */
    VisitorContext withName(String newName);

    DeclaredTypeValidator validateThat(DeclaredType type);

    /**
     * Returns the exception rather than throwing it, so the call site must throw it itself.
     */
    AnnotationProcessingException annotationProcessingException(String pattern, Object... arguments);

    Optional<MethodReturnTypeFieldConversion> asMethodReturnTypeFieldConversion();

}
