/*
 * Wraps a parent VisitorContext and overrides only the property name. Every other query goes to
 * the parent, so a nested component shares the parent's contract method, options, context data,
 * validation and error construction. withName wraps the current instance rather than the parent,
 * so each rename adds one level, and delegated calls pass through every level to the outermost
 * context.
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

class ComponentTypeConversion implements VisitorContext {

    private final VisitorContext parentContext;
    private final String componentPropertyName;

    public ComponentTypeConversion(VisitorContext parentContext, String componentPropertyName) {
        this.parentContext = parentContext;
        this.componentPropertyName = componentPropertyName;
    }


    @Override
    public ExecutableElement getContractMethod() {
        return parentContext.getContractMethod();
    }

    @Override
    public String getPropertyName() {
        // This is the only member answered locally rather than by the parent.
        return componentPropertyName;
    }

    @Override
    public boolean isOptionalAllowed() {
        return parentContext.isOptionalAllowed();
    }

    @Override
    public Map<String, Object> getContextData() {
        // Returns the parent's map object itself, so changes made through a component context go
        // to the same map the parent returns.
        return parentContext.getContextData();
    }

    @Override
    public PropertyFlags<CodeGenerationOption> getCodeGenerationOptions() {
        return parentContext.getCodeGenerationOptions();
    }

    @Override
    public VisitorContext withName(String componentPropertyName) {
        // Wrapping this keeps the chain intact: the new name wins for getPropertyName, while all
        // other calls still reach the original parent through this instance.
        return new ComponentTypeConversion(this, componentPropertyName);
    }

    @Override
    public DeclaredTypeValidator validateThat(DeclaredType type) {
        return parentContext.validateThat(type);
    }

    @Override
    public AnnotationProcessingException annotationProcessingException(String message, Object... args) {
        return parentContext.annotationProcessingException(message, args);
    }

    @Override
    public Optional<MethodReturnTypeFieldConversion> asMethodReturnTypeFieldConversion() {
        // A component context reports the same method-return-type conversion as its parent instead
        // of its own.
        return parentContext.asMethodReturnTypeFieldConversion();
    }
}
