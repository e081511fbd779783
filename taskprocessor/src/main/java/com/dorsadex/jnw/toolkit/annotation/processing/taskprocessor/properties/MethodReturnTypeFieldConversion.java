/*
 * Conversion context for one field of a contract method's return type. At construction it looks
 * for a getter on the return type's element: first get plus the capitalized field name, then is
 * plus it. That getter drives two things: the property name, which is its @JsonProperty value when
 * present, and the ASSOCIATED_GETTER_NAME context data entry. Optional fields are not unwrapped,
 * and errors attach to the field element. The stored return type lets ConvertingVisitor resolve
 * type variables after calling asMethodReturnTypeFieldConversion.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.properties;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorsadex.wdt.common.annotation.CodeGenerationOption;
import com.dorsadex.wdt.common.codetooling.annotation.processing.AnnotationProcessingException;
import com.dorsadex.wdt.common.codetooling.annotation.processing.AnnotationsAccess;
import com.dorsadex.wdt.common.codetooling.annotation.processing.DeclaredTypesAccess;
import com.dorsadex.wdt.common.codetooling.annotation.processing.ElementsAccess;
import com.dorsadex.wdt.common.codetooling.annotation.processing.WorkerToolkitAnnotations;
import com.dorsadex.wdt.common.codetooling.annotation.processing.validator.DeclaredTypeValidator;
import com.dorsadex.wdt.common.codetooling.model.properties.PropertyFlags;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;

import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.DeclaredType;

import org.apache.commons.lang3.StringUtils;

class MethodReturnTypeFieldConversion implements VisitorContext {

    private final ExecutableElement contractMethod;
    private final DeclaredType methodReturnType;
    private final VariableElement field;
    private final PropertyFlags<CodeGenerationOption> codeGenerationOptions;
    /**
     * Empty when neither the get nor the is name is found. In that case the field name and empty
     * context data are used.
     */
    private final Optional<ExecutableElement> getterMethod;

    public MethodReturnTypeFieldConversion(ExecutableElement contractMethod, DeclaredType methodReturnType,
                                           VariableElement field) {
        this.contractMethod = contractMethod;
        this.methodReturnType = methodReturnType;
        this.field = field;
        // Options come from the field's own annotations, not from its getter or the contract
        // method.
        this.codeGenerationOptions = new PropertyFlags<>(
                CodeGenerationOption.class,
                WorkerToolkitAnnotations.getCodeGenerationOptions(field));

        // For field count, the candidates are getCount and then isCount. StringUtils.capitalize
        // changes only the first character, so field xValue gives getXValue.
        String methodBaseName = StringUtils.capitalize(field.getSimpleName().toString());
        Optional<ExecutableElement> getGetter = ElementsAccess.findExecutableElement(methodReturnType.asElement(), "get" + methodBaseName);
        // The is form is looked up only when no get method is found, so if both are declared, the
        // get method is used.
        if (getGetter.isPresent())
            this.getterMethod = getGetter;
        else
            this.getterMethod = ElementsAccess.findExecutableElement(methodReturnType.asElement(), "is" + methodBaseName);
    }

    @Override
    public ExecutableElement getContractMethod() {
        return contractMethod;
    }

    @Override
    public String getPropertyName() {
        // The getter's @JsonProperty value overrides the field name, and the field's own
        // annotations are not read here. For example, field count whose getter is annotated
        // @JsonProperty("total") gives the property total.
        return getterMethod
                .flatMap(g -> AnnotationsAccess.getAnnotationValue(g, JsonProperty.class, "value"))
                .orElse(field.getSimpleName().toString());
    }

    public Optional<String> getGetterName() {
        return getterMethod
                .map(g -> g.getSimpleName().toString());
    }

    @Override
    public boolean isOptionalAllowed() {
        // False makes ConvertingVisitor skip its Optional branch, so an Optional field is handled
        // by the later declared-type branches instead.
        return false;
    }

    @Override
    public Map<String, Object> getContextData() {
        // A new single-entry map is built on each call. For getter getCount, the data holds
        // ASSOCIATED_GETTER_NAME mapped to getCount.
        return getGetterName()
                .map(name -> Collections.<String, Object>singletonMap(
                        "ASSOCIATED_GETTER_NAME",
                        name))
                .orElseGet(Collections::emptyMap);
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
        return DeclaredTypesAccess.validateThat(type, field);
    }

    @Override
    public AnnotationProcessingException annotationProcessingException(String message, Object... args) {
        return new AnnotationProcessingException(field, message, args);
    }

    @Override
    public Optional<MethodReturnTypeFieldConversion> asMethodReturnTypeFieldConversion() {
        // Returning itself gives ConvertingVisitor access to getMethodReturnType, which it needs
        // to resolve type variables in the field's type.
        return Optional.of(this);
    }

    /**
     * The return type as a DeclaredType, used as the containing type when a type variable is
     * viewed as a member.
     */
    public DeclaredType getMethodReturnType() {
        return methodReturnType;
    }
}
