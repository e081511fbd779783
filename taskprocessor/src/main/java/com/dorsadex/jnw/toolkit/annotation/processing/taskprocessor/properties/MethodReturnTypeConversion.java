/*
 * Conversion context for a contract method's whole return value. The property name is the one
 * passed at construction, and Optional is unwrapped. Code generation options, validation and error
 * reporting all use the contract method element itself. Component visits are renamed through
 * ComponentTypeConversion, which wraps this context.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.properties;

import com.dorsadex.wdt.common.annotation.CodeGenerationOption;
import com.dorsadex.wdt.common.codetooling.annotation.processing.AnnotationProcessingException;
import com.dorsadex.wdt.common.codetooling.annotation.processing.DeclaredTypesAccess;
import com.dorsadex.wdt.common.codetooling.annotation.processing.WorkerToolkitAnnotations;
import com.dorsadex.wdt.common.codetooling.annotation.processing.validator.DeclaredTypeValidator;
import com.dorsadex.wdt.common.codetooling.model.properties.PropertyFlags;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;

import javax.lang.model.element.ExecutableElement;
import javax.lang.model.type.DeclaredType;

class MethodReturnTypeConversion implements VisitorContext {

    private final ExecutableElement contractMethod;
    private final PropertyFlags<CodeGenerationOption> codeGenerationOptions;
    private final String propertyName;

    public MethodReturnTypeConversion(ExecutableElement contractMethod, String propertyName) {
        this.contractMethod = contractMethod;
        this.propertyName = propertyName;
        // Options are read once from the method's own annotations, since the return value has no
        // separate element to carry them.
        this.codeGenerationOptions = new PropertyFlags<>(
                CodeGenerationOption.class,
                WorkerToolkitAnnotations.getCodeGenerationOptions(contractMethod));
    }

    @Override
    public ExecutableElement getContractMethod() {
        return contractMethod;
    }

    @Override
    public String getPropertyName() {
        // The caller's name is used unchanged. ConvertingVisitor compares names with
        // ARRAY_COMPONENT_PROPERTY, so passing that value here would make it treat the return
        // value like an array element.
        return propertyName;
    }

    @Override
    public boolean isOptionalAllowed() {
        // Returning true lets ConvertingVisitor unwrap an Optional return type into an
        // OptionalProperty.
        return true;
    }

    @Override
    public Map<String, Object> getContextData() {
        return Collections.emptyMap();
    }

    @Override
    public PropertyFlags<CodeGenerationOption> getCodeGenerationOptions() {
        return codeGenerationOptions;
    }

    @Override
    public VisitorContext withName(String componentPropertyName) {
        return new ComponentTypeConversion(this, componentPropertyName);
    }

    @Override
    public DeclaredTypeValidator validateThat(DeclaredType type) {
        // Wildcard or generic-type problems in the return type are reported against the method
        // element.
        return DeclaredTypesAccess.validateThat(type, contractMethod);
    }

    @Override
    public AnnotationProcessingException annotationProcessingException(String message, Object... args) {
        return new AnnotationProcessingException(contractMethod, message, args);
    }

    @Override
    public Optional<MethodReturnTypeFieldConversion> asMethodReturnTypeFieldConversion() {
        // Empty, so a bare type variable as the return type cannot be resolved and ends in
        // ConvertingVisitor's default error.
        return Optional.empty();
    }
}
