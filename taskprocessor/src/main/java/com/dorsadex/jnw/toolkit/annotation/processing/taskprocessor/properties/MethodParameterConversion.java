/*
 * Conversion context for one contract method parameter. The property takes the parameter's simple
 * name, Optional parameters are unwrapped, and no extra context data is carried. Validation
 * failures and exceptions are attached to the parameter element. Component visits for array,
 * iterable, map and Optional contents go through ComponentTypeConversion, which wraps this context
 * under a new name.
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
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.DeclaredType;

class MethodParameterConversion implements VisitorContext {

    private final ExecutableElement contractMethod;
    private final VariableElement parameter;
    private final PropertyFlags<CodeGenerationOption> codeGenerationOptions;

    public MethodParameterConversion(ExecutableElement contractMethod, VariableElement parameter) {
        this.contractMethod = contractMethod;
        this.parameter = parameter;
        // Options are read once from the parameter's own annotations, not the method's, and the
        // same flags object is returned on every call.
        this.codeGenerationOptions = new PropertyFlags<>(
                CodeGenerationOption.class,
                WorkerToolkitAnnotations.getCodeGenerationOptions(parameter));
    }

    @Override
    public ExecutableElement getContractMethod() {
        return contractMethod;
    }

    @Override
    public String getPropertyName() {
        return parameter.getSimpleName().toString();
    }

    @Override
    public boolean isOptionalAllowed() {
        // Returning true lets ConvertingVisitor turn Optional<T> into an OptionalProperty instead
        // of sending it to the later declared-type branches.
        return true;
    }

    @Override
    public Map<String, Object> getContextData() {
        // Parameters carry no extra data, so every property built in this context gets an empty
        // map.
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
        // Validation problems found by ConvertingVisitor, such as wildcard arguments, are reported
        // against the parameter element.
        return DeclaredTypesAccess.validateThat(type, parameter);
    }

    @Override
    public AnnotationProcessingException annotationProcessingException(String message, Object... args) {
        return new AnnotationProcessingException(parameter, message, args);
    }

    @Override
    public Optional<MethodReturnTypeFieldConversion> asMethodReturnTypeFieldConversion() {
        // Empty means ConvertingVisitor cannot resolve a type variable in a parameter type and
        // reaches its default action, which throws.
        return Optional.empty();
    }
}
