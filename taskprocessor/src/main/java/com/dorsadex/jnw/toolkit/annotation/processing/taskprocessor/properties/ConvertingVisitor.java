/*
 * Turns a Java type mirror from annotation processing into a tree of schema properties. It picks a
 * property class for each type kind and recurses into the components of arrays, iterables, maps
 * and Optionals. A VisitorContext travels with every visit and supplies several things: the
 * property name, the context data, the code generation options, the element that errors are
 * reported against, and whether Optional may be unwrapped. Declared types are tested in a fixed
 * order. A type that matches none of the earlier branches gets its schema name from @ObjectSchema
 * or from the contract method's @AssignedObjectSchema entries. A type kind with no override here
 * ends in defaultAction, which throws.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.properties;

import com.dorsadex.jnw.toolkit.annotation.AssignedObjectSchema;
import com.dorsadex.jnw.toolkit.annotation.ObjectSchema;
import com.dorsadex.jnw.toolkit.annotation.processing.JnwToolkitAnnotations;
import com.dorsadex.wdt.common.codetooling.annotation.processing.environment.WorkerToolkitProcessingEnvironment;
import com.dorsadex.wdt.common.codetooling.annotation.processing.type.ASTTypeInformation;
import com.dorsadex.wdt.common.codetooling.annotation.processing.util.ToolkitAstUtils;
import com.dorsadex.wdt.common.codetooling.model.properties.ArrayProperty;
import com.dorsadex.wdt.common.codetooling.model.properties.IgnoredProperty;
import com.dorsadex.wdt.common.codetooling.model.properties.IterableProperty;
import com.dorsadex.wdt.common.codetooling.model.properties.MapProperty;
import com.dorsadex.wdt.common.codetooling.model.properties.OpenApiType;
import com.dorsadex.wdt.common.codetooling.model.properties.OptionalProperty;
import com.dorsadex.wdt.common.codetooling.model.properties.PrimitiveProperty;
import com.dorsadex.wdt.common.codetooling.model.properties.PropertyFlags;
import com.dorsadex.wdt.common.codetooling.model.properties.SchemaProperty;
import com.dorsadex.wdt.common.codetooling.model.properties.StringProperty;
import com.dorsadex.wdt.common.codetooling.model.properties.TypeReferenceProperty;
import com.dorsadex.wdt.common.codetooling.model.type.TypeInformation;

import java.util.Map;
import java.util.Optional;

import javax.lang.model.type.ArrayType;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.PrimitiveType;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.type.TypeVariable;
import javax.lang.model.util.Elements;
import javax.lang.model.util.TypeKindVisitor8;

import static com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.processor.TaskProcessorGenerator.BYPASS_OUTPUT_TYPES;
import static com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.processor.TaskProcessorGenerator.CONVERTED_TYPES;
import static com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.processor.TaskProcessorGenerator.JSON_INPUT_DATA_PARAMETER;
import static com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.properties.JavaToSchemaPropertyConverter.ARRAY_COMPONENT_PROPERTY;
import static com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.properties.JavaToSchemaPropertyConverter.MAP_COMPONENT_PROPERTY;
import static com.dorsadex.wdt.common.codetooling.annotation.processing.AnnotationsAccess.getAnnotationValue;
import static com.dorsadex.wdt.common.codetooling.annotation.processing.DeclaredTypesAccess.getFirstTypeArgument;
import static com.dorsadex.wdt.common.codetooling.annotation.processing.DeclaredTypesAccess.getSecondTypeArgument;

/**
 * Every field is final and set once in the constructor, and all per-call state arrives in the
 * VisitorContext argument, so one instance serves every conversion.
 */
class ConvertingVisitor extends TypeKindVisitor8<SchemaProperty, VisitorContext> {

    private final WorkerToolkitProcessingEnvironment processingEnvironment;
    private final ToolkitAstUtils toolkitAstUtils;
    private final Elements elements;

    private final boolean objectSchemaRequired;

    public ConvertingVisitor(WorkerToolkitProcessingEnvironment processingEnvironment, boolean objectSchemaRequired) {
        this.processingEnvironment = processingEnvironment;
        this.toolkitAstUtils = processingEnvironment.getToolkitAstUtils();
        this.elements = processingEnvironment.getElementUtils();
        this.objectSchemaRequired = objectSchemaRequired;
    }

    /**
     * The component name is more than a label: visitDeclared compares it with
     * ARRAY_COMPONENT_PROPERTY to reject certain types as array elements, so callers must pass the
     * real constant.
     */
    private SchemaProperty convertComponentType(TypeMirror componentType, String componentPropertyName,
                                                VisitorContext existingContext) {
        // contains all information for accessing parent objects & names
        return componentType.accept(this, existingContext.withName(componentPropertyName));
    }

    @Override
    public SchemaProperty visitPrimitiveAsBoolean(PrimitiveType t, VisitorContext context) {
        return new PrimitiveProperty(context.getPropertyName(), ASTTypeInformation.ofTypeMirror(t, elements),
                OpenApiType.BOOLEAN, context.getContextData(), context.getCodeGenerationOptions());
    }

    /**
     * byte and short map to INTEGER with no format argument, unlike int and long, which carry
     * int32 and int64.
     */
    @Override
    public SchemaProperty visitPrimitiveAsByte(PrimitiveType t, VisitorContext context) {
        return new PrimitiveProperty(context.getPropertyName(), ASTTypeInformation.ofTypeMirror(t, elements),
                OpenApiType.INTEGER, context.getContextData(), context.getCodeGenerationOptions());
    }

    @Override
    public SchemaProperty visitPrimitiveAsShort(PrimitiveType t, VisitorContext context) {
        return new PrimitiveProperty(context.getPropertyName(), ASTTypeInformation.ofTypeMirror(t, elements),
                OpenApiType.INTEGER, context.getContextData(), context.getCodeGenerationOptions());
    }

    @Override
    public SchemaProperty visitPrimitiveAsInt(PrimitiveType t, VisitorContext context) {
        return new PrimitiveProperty(context.getPropertyName(), ASTTypeInformation.ofTypeMirror(t, elements),
                OpenApiType.INTEGER, "int32", context.getContextData(), context.getCodeGenerationOptions());
    }

    @Override
    public SchemaProperty visitPrimitiveAsLong(PrimitiveType t, VisitorContext context) {
        return new PrimitiveProperty(context.getPropertyName(), ASTTypeInformation.ofTypeMirror(t, elements),
                OpenApiType.INTEGER, "int64", context.getContextData(), context.getCodeGenerationOptions());
    }

    /**
     * char has no numeric schema form here and is described as STRING.
     */
    @Override
    public SchemaProperty visitPrimitiveAsChar(PrimitiveType t, VisitorContext context) {
        return new PrimitiveProperty(context.getPropertyName(), ASTTypeInformation.ofTypeMirror(t, elements),
                OpenApiType.STRING, context.getContextData(), context.getCodeGenerationOptions());
    }

    /**
     * float and double both map to NUMBER and differ only in the format string, float or double.
     */
    @Override
    public SchemaProperty visitPrimitiveAsFloat(PrimitiveType t, VisitorContext context) {
        return new PrimitiveProperty(context.getPropertyName(), ASTTypeInformation.ofTypeMirror(t, elements),
                OpenApiType.NUMBER, "float", context.getContextData(), context.getCodeGenerationOptions());
    }

    @Override
    public SchemaProperty visitPrimitiveAsDouble(PrimitiveType t, VisitorContext context) {
        return new PrimitiveProperty(context.getPropertyName(), ASTTypeInformation.ofTypeMirror(t, elements),
                OpenApiType.NUMBER, "double", context.getContextData(), context.getCodeGenerationOptions());
    }

    /**
     * The element type is converted recursively under the name items. For example, int[][] yields
     * an ArrayProperty holding an ArrayProperty named items, which holds an int32 INTEGER also
     * named items.
     */
    @Override
    public SchemaProperty visitArray(ArrayType t, VisitorContext context) {
        return new ArrayProperty(context.getPropertyName(),
                convertComponentType(t.getComponentType(), ARRAY_COMPONENT_PROPERTY, context),
                context.getContextData(), context.getCodeGenerationOptions());
    }

    /**
     * Branches are tried in order and the first match wins. A type that passes several tests is
     * therefore handled by the earliest one, and reordering the branches changes results.
     */
    @Override
    public SchemaProperty visitDeclared(DeclaredType t, VisitorContext context) {
        // The toString form is used both as the lookup key in BYPASS_OUTPUT_TYPES and in error
        // messages, so that set must hold names in this same string form.
        String typeName = t.toString();

        TypeInformation typeInformation = ASTTypeInformation.ofTypeMirror(t, elements);

        // This test runs before the wrapper and container checks, so a String never reaches the
        // later branches.
        if (toolkitAstUtils.isSubtype(t, String.class)) {
            return new StringProperty(context.getPropertyName(), context.getContextData(),
                    context.getCodeGenerationOptions());
        } else if (toolkitAstUtils.isWrapperForPrimitive(t)) {
            // Wrappers are unboxed and visited again with the same context. Integer and int
            // therefore both produce an int32 INTEGER under the same name.
            return processingEnvironment.getTypeUtils().unboxedType(t)
                    .accept(this, context);
        } else if (toolkitAstUtils.isAssignable(JSON_INPUT_DATA_PARAMETER.getType().getQualifiedName(), t)) {
            // The JSON input data type may not be an array element. In any other position it
            // becomes an IgnoredProperty named after JSON_INPUT_DATA_PARAMETER, not after the
            // property in context.
            if (context.getPropertyName().equals(ARRAY_COMPONENT_PROPERTY))
                throw context.annotationProcessingException("%s cannot be used as an array component type", typeName);
            return new IgnoredProperty(JSON_INPUT_DATA_PARAMETER.getName(),
                    JSON_INPUT_DATA_PARAMETER.getType());
        } else if (BYPASS_OUTPUT_TYPES.contains(typeName)) {
            // Bypass types keep the context's property name and are not converted further.
            return new IgnoredProperty(context.getPropertyName(), ASTTypeInformation.ofTypeMirror(t, elements));
        } else if (toolkitAstUtils.isIterable(t)) {
            // for example, Collection<String>, List<Integer>, Collection<List<String>>
            context.validateThat(t).hasNoWildcardArguments();
            // Wildcard arguments are rejected before the type argument is read. A raw Iterable has
            // no first argument and fails with the must-be-parametrized message.
            TypeMirror componentType = getFirstTypeArgument(t)
                    .orElseThrow(() -> context.annotationProcessingException("Iterable must be parametrized", t));
            // Collection<List<String>> traces as an IterableProperty, whose component is an
            // IterableProperty named items, whose component is a StringProperty also named items.
            return new IterableProperty(context.getPropertyName(), typeInformation,
                    convertComponentType(componentType, ARRAY_COMPONENT_PROPERTY, context),
                    context.getContextData(), context.getCodeGenerationOptions());
        } else if (toolkitAstUtils.isMap(t)) {
            context.validateThat(t).hasNoWildcardArguments();
            // Only a first argument that passes the String-subtype test is accepted. Map<Integer,
            // X> fails here, and so does a raw Map, because its empty first argument is filtered
            // to empty, so it gets the key message.
            if (!getFirstTypeArgument(t).filter(key -> toolkitAstUtils.isSubtype(key, String.class)).isPresent()) {
                throw context.annotationProcessingException("Map key type can be only String", t);
            }
            TypeMirror componentType = getSecondTypeArgument(t)
                    .orElseThrow(() -> context.annotationProcessingException("Map must be parametrized", t));
            // The value type is converted under the name additionalProperties. For example,
            // Map<String, Long> gives a MapProperty whose component is an int64 INTEGER named
            // additionalProperties.
            return new MapProperty(context.getPropertyName(), ASTTypeInformation.ofTypeMirror(t, elements),
                    convertComponentType(componentType, MAP_COMPONENT_PROPERTY, context), context.getContextData(),
                    context.getCodeGenerationOptions());
        } else if (toolkitAstUtils.isOptional(t) && context.isOptionalAllowed()) {
            // Optional is unwrapped only when the context allows it. When the context does not, an
            // Optional falls through to the conversion table and then the external schema lookup,
            // where generic types are rejected.
            context.validateThat(t).hasNoWildcardArguments();
            TypeMirror componentType = getFirstTypeArgument(t)
                    .orElseThrow(() -> context.annotationProcessingException("Optional must be parametrized", t));
            // The inner type keeps the outer property name, not items. An Optional<Integer>
            // parameter named count yields an OptionalProperty count wrapping an int32 INTEGER
            // also named count.
            return new OptionalProperty(context.getPropertyName(), ASTTypeInformation.ofTypeMirror(t, elements),
                    convertComponentType(componentType, context.getPropertyName(), context), context.getContextData(),
                    context.getCodeGenerationOptions());
        } else {
            // check if we need to convert
            for (Map.Entry<TypeInformation, String> inputTypeToConvertTo : CONVERTED_TYPES.entrySet()) {
                // Each CONVERTED_TYPES entry pairs a type with a replacement property name. The
                // first entry in iteration order that isAssignable accepts for t is used.
                if (toolkitAstUtils.isAssignable(inputTypeToConvertTo.getKey().getQualifiedName(), t)) {
                    // Like the JSON input type, a converted type is refused as an array component
                    // before it is replaced.
                    if (context.getPropertyName().equals(ARRAY_COMPONENT_PROPERTY))
                        throw context.annotationProcessingException("%s cannot be used as an array component type", typeName);
                    // The result takes the entry's name and type, not the context's property name.
                    return new IgnoredProperty(inputTypeToConvertTo.getValue(), inputTypeToConvertTo.getKey());
                }
            }

            // Reached only by declared types that match none of the branches above.
            return getDeclaredAsObjectFromExternalSchema(t, context);
        }
    }

    private TypeReferenceProperty getDeclaredAsObjectFromExternalSchema(DeclaredType t, VisitorContext context) {
        context
                .validateThat(t)
                .isNotGenericType("Contract property cannot be generic");
        Map<String, String> assignedObjectSchemas = JnwToolkitAnnotations.getAssignedObjectSchemas(context.getContractMethod());
        Optional<String> typeObjectSchema = getAnnotationValue(
                t.asElement(),
                ObjectSchema.class, "value");

        // A type that names its schema through @ObjectSchema must not also appear in the method's
        // assigned schemas, so each type's schema has a single source.
        if (typeObjectSchema.isPresent()) {
            if (assignedObjectSchemas.containsKey(t.toString()))
                throw context.annotationProcessingException(
                        "@%s must not mention the type '%s' already annotated with @%s",
                        AssignedObjectSchema.class.getSimpleName(), t, ObjectSchema.class.getSimpleName());
            return new TypeReferenceProperty(context.getPropertyName(), typeObjectSchema.get(),
                    ASTTypeInformation.ofTypeMirror(t, elements), context.getContextData(),
                    context.getCodeGenerationOptions());
        } else if (assignedObjectSchemas.containsKey(t.toString())) {
            // Used only when the type's element carries no @ObjectSchema value.
            return new TypeReferenceProperty(context.getPropertyName(), assignedObjectSchemas.get(t.toString()),
                    ASTTypeInformation.ofTypeMirror(t, elements), context.getContextData(),
                    context.getCodeGenerationOptions());
        } else if (objectSchemaRequired) {
            // Without a schema source, the error is raised against the context's element, so it
            // points at the parameter, method or field being converted.
            throw context.annotationProcessingException(
                    "'%s' must be annotated with @%s or mentioned in @%s",
                    t, ObjectSchema.class.getSimpleName(), AssignedObjectSchema.class.getSimpleName());
        } else {
            // An empty schema name still yields a reference property, so a type with no schema
            // does not stop processing when objectSchemaRequired is false.
            return new TypeReferenceProperty(context.getPropertyName(), "",
                    ASTTypeInformation.ofTypeMirror(t, elements), context.getContextData(),
                    context.getCodeGenerationOptions());
        }
    }

    /**
     * Only a context that exposes itself as a field conversion can resolve a type variable. The
     * variable's element is viewed as a member of the field's return type through
     * Types.asMemberOf, and the result is visited again with the same context. Other contexts go
     * to super, which for this visitor reaches defaultAction and throws.
     */
    @Override
    public SchemaProperty visitTypeVariable(TypeVariable t, VisitorContext context) {
        // t in this case is a declaration of a type variable in a class, for example "E" in "public class Pair<K, E>"
        return context
                .asMethodReturnTypeFieldConversion()
                .map(MethodReturnTypeFieldConversion::getMethodReturnType)
                .map(containingType -> processingEnvironment.getTypeUtils().asMemberOf(containingType, t.asElement()))
                .map(resolvedType -> resolvedType.accept(this, context))
                .orElseGet(() -> super.visitTypeVariable(t, context));
    }

    /**
     * Called for every type kind not overridden above and for unresolved type variables. The
     * message includes the visitor class as well as the type.
     */
    @Override
    protected SchemaProperty defaultAction(TypeMirror e, VisitorContext context) {
        throw context.annotationProcessingException("Unsupported type: %s [%s]", e, getClass());
    }
}
