/*
 * Public entry point that turns contract method parameters, return types and fields of object
 * types into schema properties. It runs one shared ConvertingVisitor with a fresh context built
 * for each call. Parameters and return types may unwrap Optional; object fields may not, but they
 * carry their containing type so type variables can be resolved.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.converter;

import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.ToolkitProcessingEnvironment;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.SchemaProperty;

import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeMirror;

public class TypeToSchemaPropertyConverter {
    /**
     * Child names used when the visitor recurses into array, iterable and map components. The
     * visitor also compares against ARRAY_COMPONENT_PROPERTY to detect element positions.
     */
    public static final String ARRAY_COMPONENT_PROPERTY = "items";
    public static final String MAP_COMPONENT_PROPERTY = "additionalProperties";

    /**
     * A single visitor built once from the environment and the objectSchemaRequired flag; every
     * call reuses it.
     */
    private final ConvertingVisitor convertingVisitor;

    public TypeToSchemaPropertyConverter(ToolkitProcessingEnvironment processingEnvironment, boolean objectSchemaRequired) {
        this.convertingVisitor = new ConvertingVisitor(processingEnvironment, objectSchemaRequired);
    }

    /**
     * The property takes the parameter's name, and the parameter is the element whose options are
     * read and which errors point at.
     */
    public SchemaProperty convertMethodParameterType(ExecutableElement method, VariableElement parameter) {
        return parameter.asType().accept(
                convertingVisitor,
                VisitorContext.forInputOrOutputType(method, parameter.getSimpleName().toString(), parameter)
        );
    }

    public SchemaProperty convertObjectFieldType(ExecutableElement method,
                                                 VariableElement field,
                                                 DeclaredType objectType) {
        // The containing object type lets a field typed with a type variable be resolved against
        // the concrete object type; Optional unwrapping is off for fields.
        return field.asType().accept(
                convertingVisitor,
                VisitorContext.forObjectFieldType(method, field.getSimpleName().toString(), field, objectType)
        );
    }

    public SchemaProperty convertMethodReturnType(ExecutableElement method,
                                                  TypeMirror returnType,
                                                  String propertyName) {
        // Unlike parameters, the caller supplies the property name, and the method itself is the
        // element used for options and error reporting.
        return returnType.accept(
                convertingVisitor,
                VisitorContext.forInputOrOutputType(method, propertyName, method)
        );
    }
}
