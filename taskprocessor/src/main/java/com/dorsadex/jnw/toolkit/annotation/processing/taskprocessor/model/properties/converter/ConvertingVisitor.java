/*
 * Converts javax.lang.model type mirrors of contract method parameters, return types and object
 * fields into schema property models by dispatching on the type kind. Primitives and their
 * wrappers map to OpenAPI scalar types, and String maps to a string property. Arrays, iterables,
 * maps and optionals recurse into their component type, and any other declared type becomes a
 * reference to an externally described object schema. Every visit reads one VisitorContext
 * carrying the property name, the element blamed in errors and the generation options; component
 * recursion derives a copy with a new name. Kinds with no handler abort processing with an
 * AnnotationProcessingException.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.converter;

import com.dorsadex.jnw.toolkit.annotation.AssignedObjectSchema;
import com.dorsadex.jnw.toolkit.annotation.ObjectSchema;
import com.dorsadex.jnw.toolkit.annotation.processing.common.AnnotationProcessingException;
import com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitAnnotations;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.ToolkitProcessingEnvironment;
import com.dorsadex.jnw.toolkit.annotation.processing.common.util.ToolkitAstUtils;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.ArrayProperty;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.IgnoredProperty;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.IterableProperty;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.MapProperty;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.OpenApiType;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.OptionalProperty;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.PrimitiveProperty;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.SchemaProperty;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.StringProperty;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.TypeReferenceProperty;
import com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.processor.TaskProcessorGenerator;

import java.util.Map;
import java.util.Optional;

import javax.lang.model.type.ArrayType;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.PrimitiveType;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.type.TypeVariable;
import javax.lang.model.util.Elements;
import javax.lang.model.util.TypeKindVisitor8;

import static com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitTypes.getFirstTypeArgument;
import static com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitTypes.getSecondTypeArgument;
import static com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitTypes.validateThat;
import static com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.converter.TypeToSchemaPropertyConverter.ARRAY_COMPONENT_PROPERTY;
import static com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties.converter.TypeToSchemaPropertyConverter.MAP_COMPONENT_PROPERTY;

/**
 * All fields are final and set in the constructor, so one instance serves many conversions; each
 * call gets its varying data only through the context argument.
 */
class ConvertingVisitor extends TypeKindVisitor8<SchemaProperty, VisitorContext> {
    private final ToolkitProcessingEnvironment processingEnvironment;
    private final ToolkitAstUtils toolkitAstUtils;
    private final Elements elements;
    private final boolean objectSchemaRequired;

    public ConvertingVisitor(ToolkitProcessingEnvironment processingEnvironment, boolean objectSchemaRequired) {
        this.processingEnvironment = processingEnvironment;
        this.toolkitAstUtils = processingEnvironment.getToolkitAstUtils();
        this.elements = processingEnvironment.getElementUtils();
        this.objectSchemaRequired = objectSchemaRequired;
    }

    /**
     * Recurses with the same context under a new property name, so the parent element, options,
     * containing type and Optional rule carry over. For example, an int[] named "ids" converts its
     * int component under the name "items".
     */
    private SchemaProperty convertComponentType(TypeMirror componentType, String componentPropertyName, VisitorContext existingContext) {
        return componentType.accept(this, existingContext.withName(componentPropertyName));
    }

    @Override
    public SchemaProperty visitPrimitiveAsBoolean(PrimitiveType t, VisitorContext context) {
        return new PrimitiveProperty(
                context.getPropertyName(),
                TypeInformation.ofTypeMirror(t, elements),
                OpenApiType.BOOLEAN,
                context.getCodeGenerationOptions()
        );
    }

    @Override
    public SchemaProperty visitPrimitiveAsByte(PrimitiveType t, VisitorContext context) {
        return new PrimitiveProperty(
                context.getPropertyName(),
                TypeInformation.ofTypeMirror(t, elements),
                OpenApiType.INTEGER,
                context.getCodeGenerationOptions()
        );
    }

    @Override
    public SchemaProperty visitPrimitiveAsShort(PrimitiveType t, VisitorContext context) {
        return new PrimitiveProperty(
                context.getPropertyName(),
                TypeInformation.ofTypeMirror(t, elements),
                OpenApiType.INTEGER,
                context.getCodeGenerationOptions()
        );
    }

    @Override
    public SchemaProperty visitPrimitiveAsInt(PrimitiveType t, VisitorContext context) {
        return new PrimitiveProperty(
                context.getPropertyName(),
                TypeInformation.ofTypeMirror(t, elements),
                OpenApiType.INTEGER,
                "int32",
                context.getCodeGenerationOptions()
        );
    }

    @Override
    public SchemaProperty visitPrimitiveAsLong(PrimitiveType t, VisitorContext context) {
        return new PrimitiveProperty(
                context.getPropertyName(),
                TypeInformation.ofTypeMirror(t, elements),
                OpenApiType.INTEGER,
                "int64",
                context.getCodeGenerationOptions()
        );
    }

    @Override
    public SchemaProperty visitPrimitiveAsChar(PrimitiveType t, VisitorContext context) {
        return new PrimitiveProperty(
                context.getPropertyName(),
                TypeInformation.ofTypeMirror(t, elements),
                OpenApiType.STRING,
                context.getCodeGenerationOptions()
        );
    }

    @Override
    public SchemaProperty visitPrimitiveAsFloat(PrimitiveType t, VisitorContext context) {
        return new PrimitiveProperty(
                context.getPropertyName(),
                TypeInformation.ofTypeMirror(t, elements),
                OpenApiType.NUMBER,
                "float",
                context.getCodeGenerationOptions()
        );
    }

    @Override
    public SchemaProperty visitPrimitiveAsDouble(PrimitiveType t, VisitorContext context) {
        return new PrimitiveProperty(
                context.getPropertyName(),
                TypeInformation.ofTypeMirror(t, elements),
                OpenApiType.NUMBER,
                "double",
                context.getCodeGenerationOptions()
        );
    }

    @Override
    public SchemaProperty visitArray(ArrayType t, VisitorContext context) {
        return new ArrayProperty(
                context.getPropertyName(),
                convertComponentType(t.getComponentType(), ARRAY_COMPONENT_PROPERTY, context),
                context.getCodeGenerationOptions()
        );
    }

    @Override
    public SchemaProperty visitDeclared(DeclaredType t, VisitorContext context) {
        // The lookups below compare the type's toString form against fixed name sets.
        String typeName = t.toString();
        // Branches are tried in order and the first match wins. For example, a type that both
        // passes isIterable and is listed in BYPASS_OUTPUT_TYPES becomes an ignored property, not
        // an iterable.
        if (toolkitAstUtils.isSubtype(t, String.class)) {
            return new StringProperty(context.getPropertyName(), context.getCodeGenerationOptions());
        } else if (toolkitAstUtils.isWrapperForPrimitive(t)) {
            // Wrapper types such as Integer are unboxed and revisited with the same context, so
            // Integer and int yield the same kind of primitive property.
            return processingEnvironment.getTypeUtils().unboxedType(t).accept(this, context);
        } else if (TaskProcessorGenerator.TASK_INPUT_DATA_PARAMETER_TYPES.contains(typeName)) {
            // Array and iterable components are visited under the name "items", so this name test
            // is how the type is detected in an element position.
            if (context.getPropertyName().equals(ARRAY_COMPONENT_PROPERTY)) {
                throw new AnnotationProcessingException(context.getParentElement(),
                        "%s cannot be used as an array component type", typeName);
            }
            return new IgnoredProperty(
                    TaskProcessorGenerator.INPUT_DATA_PARAMETER.getName(),
                    TaskProcessorGenerator.INPUT_DATA_PARAMETER.getType());
        } else if (TaskProcessorGenerator.BYPASS_OUTPUT_TYPES.contains(typeName)) {
            // Bypass output types keep the context's name and their own type information but are
            // marked as ignored.
            return new IgnoredProperty(context.getPropertyName(), TypeInformation.ofTypeMirror(t, elements));
        } else if (toolkitAstUtils.isIterable(t)) {
            // Wildcard arguments such as List<? extends Foo> are rejected before the element type
            // is read. If no first type argument is found, the error "Iterable must be
            // parametrized" is raised.
            validateThat(t, context.getParentElement())
                    .hasNoWildcardArguments();
            TypeMirror componentType = getFirstTypeArgument(t)
                    .orElseThrow(() -> new AnnotationProcessingException(context.getParentElement(),
                            "Iterable must be parametrized", t));
            // The element type is converted under "items". For example, List<String> named "tags"
            // gives an iterable property "tags" whose component is a string property "items".
            return new IterableProperty(context.getPropertyName(),
                    TypeInformation.ofTypeMirror(t, elements),
                    convertComponentType(componentType, ARRAY_COMPONENT_PROPERTY, context),
                    context.getCodeGenerationOptions());
        } else if (toolkitAstUtils.isMap(t)) {
            validateThat(t, context.getParentElement()).hasNoWildcardArguments();
            // A missing key argument also fails this check, because filter on an empty Optional
            // stays empty. So Map<Integer, X> and a map with no key argument both report "Map key
            // type can be only String".
            if (!getFirstTypeArgument(t).filter(key -> toolkitAstUtils.isSubtype(key, String.class)).isPresent()) {
                throw new AnnotationProcessingException(context.getParentElement(),
                        "Map key type can be only String", t);
            }
            TypeMirror componentType = getSecondTypeArgument(t)
                    .orElseThrow(() -> new AnnotationProcessingException(context.getParentElement(),
                            "Map must be parametrized", t));
            // The value type is converted under "additionalProperties". For example, Map<String,
            // Long> named "counts" yields a map property with an int64 component.
            return new MapProperty(
                    context.getPropertyName(),
                    TypeInformation.ofTypeMirror(t, elements),
                    convertComponentType(componentType, MAP_COMPONENT_PROPERTY, context),
                    context.getCodeGenerationOptions());
        } else if (toolkitAstUtils.isOptional(t) && context.isOptionalAllowed()) {
            validateThat(t, context.getParentElement()).hasNoWildcardArguments();
            TypeMirror componentType = getFirstTypeArgument(t)
                    .orElseThrow(() -> new AnnotationProcessingException(context.getParentElement(),
                            "Optional must be parametrized", t));
            return new OptionalProperty(
                    context.getPropertyName(),
                    TypeInformation.ofTypeMirror(t, elements),
                    convertComponentType(componentType, context.getPropertyName(), context),
                    context.getCodeGenerationOptions());
        } else {
            return getDeclaredAsObjectFromExternalSchema(t, context);
        }
    }

    private TypeReferenceProperty getDeclaredAsObjectFromExternalSchema(DeclaredType t, VisitorContext context) {
        validateThat(t, context.getParentElement())
                .isNotGenericType("Contract property cannot be generic");
        Map<String, String> assignedObjectSchemas = ToolkitAnnotations.getAssignedObjectSchemas(context.getContractMethod());
        Optional<String> typeObjectSchema = ToolkitAnnotations.getAnnotationValue(t.asElement(), ObjectSchema.class, "value");
        if (typeObjectSchema.isPresent()) {
            // A type may be tied to a schema in only one place. Listing an @ObjectSchema-annotated
            // type in the method's assigned schemas is an error even if both paths agree.
            if (assignedObjectSchemas.containsKey(t.toString())) {
                throw new AnnotationProcessingException(context.getParentElement(),
                        "@%s must not mention the type '%s' already annotated with @%s",
                        AssignedObjectSchema.class.getSimpleName(),
                        t,
                        ObjectSchema.class.getSimpleName());
            }
            return new TypeReferenceProperty(context.getPropertyName(), typeObjectSchema.get(),
                    TypeInformation.ofTypeMirror(t, elements),
                    context.getCodeGenerationOptions());
        } else if (assignedObjectSchemas.containsKey(t.toString())) {
            return new TypeReferenceProperty(context.getPropertyName(), assignedObjectSchemas.get(t.toString()),
                    TypeInformation.ofTypeMirror(t, elements),
                    context.getCodeGenerationOptions());
        } else if (objectSchemaRequired) {
            throw new AnnotationProcessingException(context.getParentElement(),
                    "'%s' must be annotated with @%s or mentioned in @%s",
                    t, ObjectSchema.class.getSimpleName(), AssignedObjectSchema.class.getSimpleName());
        }
        // Reached only when objectSchemaRequired is false and neither annotation names the type;
        // the reference is written with an empty document path.
        return new TypeReferenceProperty(context.getPropertyName(), "",
                TypeInformation.ofTypeMirror(t, elements),
                context.getCodeGenerationOptions());
    }

    @Override
    public SchemaProperty visitTypeVariable(TypeVariable t, VisitorContext context) {
        return context.getContainingObjectType()
                .map(containingType -> processingEnvironment.getTypeUtils().asMemberOf(containingType, t.asElement()))
                .map(resolvedType -> resolvedType.accept(this, context))
                .orElseGet(() -> super.visitTypeVariable(t, context));
    }

    @Override
    protected SchemaProperty defaultAction(TypeMirror e, VisitorContext context) {
        throw new AnnotationProcessingException(context.getParentElement(), "Unsupported type: %s [%s]", e, getClass());
    }
}
