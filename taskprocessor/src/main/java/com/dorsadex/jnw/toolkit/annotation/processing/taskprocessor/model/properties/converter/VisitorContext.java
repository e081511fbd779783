/*
 * Immutable bundle of per-conversion data passed down through ConvertingVisitor. It holds the
 * contract method whose annotations supply assigned object schemas, the current property name, and
 * the element used in errors and read for code generation options. It also holds the containing
 * object type for field conversions and whether Optional may be unwrapped. Two factories fix the
 * valid combinations, and withName derives child contexts for component types.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.converter;

import com.dorsadex.jnw.toolkit.annotation.CodeGenerationOption;
import com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitAnnotations;

import java.util.Optional;
import java.util.Set;

import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.type.DeclaredType;

final class VisitorContext {
    private final ExecutableElement contractMethod;
    private final String propertyName;
    private final Element parentElement;
    /**
     * Present only in contexts built by forObjectFieldType; the visitor needs it to resolve type
     * variables.
     */
    private final Optional<DeclaredType> containingObjectType;
    /**
     * True for method parameters and return types, false for object fields. Child contexts inherit
     * the value, so an Optional nested inside a field's List is also not unwrapped.
     */
    private final boolean optionalAllowed;
    private final Set<CodeGenerationOption> codeGenerationOptions;

    private VisitorContext(ExecutableElement contractMethod, String propertyName, Element parentElement,
                           Optional<DeclaredType> containingObjectType,
                           boolean optionalAllowed,
                           Set<CodeGenerationOption> codeGenerationOptions) {
        this.contractMethod = contractMethod;
        this.propertyName = propertyName;
        this.parentElement = parentElement;
        this.containingObjectType = containingObjectType;
        this.optionalAllowed = optionalAllowed;
        this.codeGenerationOptions = codeGenerationOptions;
    }

    public static VisitorContext forInputOrOutputType(ExecutableElement contractMethod,
                                                      String propertyName,
                                                      Element parentElement) {
        return new VisitorContext(contractMethod, propertyName, parentElement, Optional.empty(), true,
                ToolkitAnnotations.getCodeGenerationOptions(parentElement));
    }

    public static VisitorContext forObjectFieldType(ExecutableElement contractMethod,
                                                    String propertyName,
                                                    Element parentElement,
                                                    DeclaredType containingObjectType) {
        return new VisitorContext(contractMethod, propertyName, parentElement, Optional.of(containingObjectType), false,
                ToolkitAnnotations.getCodeGenerationOptions(parentElement));
    }

    public VisitorContext withName(String newName) {
        // Only the name changes. For example, a context for parameter "ids" becomes one named
        // "items" that still reports errors on the parameter element.
        return new VisitorContext(contractMethod, newName, parentElement, containingObjectType, optionalAllowed,
                codeGenerationOptions);
    }

    public ExecutableElement getContractMethod() {
        return contractMethod;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Element getParentElement() {
        return parentElement;
    }

    public Optional<DeclaredType> getContainingObjectType() {
        return containingObjectType;
    }

    public boolean isOptionalAllowed() {
        return optionalAllowed;
    }

    public Set<CodeGenerationOption> getCodeGenerationOptions() {
        return codeGenerationOptions;
    }
}
