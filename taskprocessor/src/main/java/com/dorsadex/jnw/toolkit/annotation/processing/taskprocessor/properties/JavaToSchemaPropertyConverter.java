/*
 * Entry point that holds one ConvertingVisitor and starts a conversion for one of three targets: a
 * contract method's parameter, its whole return type, or one field of its return type. Each target
 * gets its own VisitorContext, which fixes the property name, the element that errors attach to,
 * and whether Optional is unwrapped.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.properties;

import com.dorsadex.wdt.common.codetooling.annotation.processing.environment.WorkerToolkitProcessingEnvironment;
import com.dorsadex.wdt.common.codetooling.model.properties.SchemaProperty;

import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeMirror;

public class JavaToSchemaPropertyConverter {
    /**
     * The property name to use for arrays components
     */
    public static final String ARRAY_COMPONENT_PROPERTY = "items";
    /**
     * The property name to use for maps components
     */
    public static final String MAP_COMPONENT_PROPERTY = "additionalProperties";

    /**
     * Shared by all three entry points. Per-call state lives in the context objects, so one
     * converter can handle many methods.
     */
    private final ConvertingVisitor convertingVisitor;

    public JavaToSchemaPropertyConverter(WorkerToolkitProcessingEnvironment processingEnvironment,
                                         boolean objectSchemaRequired) {
        convertingVisitor = new ConvertingVisitor(processingEnvironment, objectSchemaRequired);
    }

    public SchemaProperty convertMethodParameter(ExecutableElement contractMethod, VariableElement parameter) {
        return parameter.asType()
                .accept(convertingVisitor, new MethodParameterConversion(contractMethod, parameter));
    }

    /**
     * The caller supplies the property name because a return value has no element name of its own.
     */
    public SchemaProperty convertMethodReturnType(ExecutableElement contractMethod, TypeMirror returnType,
                                                  String propertyName) {
        return returnType
                .accept(convertingVisitor, new MethodReturnTypeConversion(contractMethod, propertyName));
    }

    /**
     * The declared return type is passed along so that type variables in the field's type can be
     * resolved against it during the visit.
     */
    public SchemaProperty convertMethodReturnTypeField(ExecutableElement contractMethod, DeclaredType returnType,
                                                       VariableElement field) {
        return field.asType().accept(convertingVisitor,
                new MethodReturnTypeFieldConversion(contractMethod, returnType, field));
    }
}
