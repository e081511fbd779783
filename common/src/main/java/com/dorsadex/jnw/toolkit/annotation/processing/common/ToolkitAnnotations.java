/*
 * Reads annotation data from compiler model elements by matching annotation mirrors on their type
 * name and pulling element values out by simple key. Lookups go through getAnnotationMirror, and
 * then either getAnnotationValue, which stringifies the value, or getRawAnnotationValue, which
 * keeps the AnnotationValue for visitors to unpack arrays, enum names and nested annotations.
 * getElementValues holds only values written explicitly in source, so an attribute left at its
 * default comes back empty. The task-processor helpers delegate to ToolkitAstUtils and fill in
 * constants from TaskProcessorOutput.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common;

import com.dorsadex.jnw.toolkit.annotation.AssignedObjectSchema;
import com.dorsadex.jnw.toolkit.annotation.AssignedObjectSchemas;
import com.dorsadex.jnw.toolkit.annotation.CodeGenerationOption;
import com.dorsadex.jnw.toolkit.annotation.CodeGenerationOptions;
import com.dorsadex.jnw.toolkit.annotation.FileName;
import com.dorsadex.jnw.toolkit.annotation.TaskProcessorOutput;
import com.dorsadex.jnw.toolkit.annotation.processing.common.util.ToolkitAstUtils;
import com.dorsadex.jnw.toolkit.annotation.processing.common.util.ToolkitCollections;
import com.dorsadex.jnw.toolkit.annotation.processing.common.visitor.OptionalCastingAnnotationValueVisitor;
import com.dorsadex.jnw.toolkit.annotation.processing.common.visitor.StreamExtractingAnnotationValueVisitor;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.lang.model.AnnotatedConstruct;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.AnnotationValue;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;

/**
 * This class contains utility methods responsible for working with annotations.
 */
public final class ToolkitAnnotations {

    private ToolkitAnnotations() {
    }

    /**
     * The type is matched by comparing its toString with the binary class name. The inner Optional
     * from getAnnotationValue is flattened by orElseGet, so an absent annotation and an unset
     * value both give empty.
     */
    public static Optional<String> getFileName(TypeElement typeElement) {
        return typeElement.getAnnotationMirrors().stream()
                .filter(annotationMirror -> Objects.equals(annotationMirror.getAnnotationType().toString(), FileName.class.getName()))
                .map(annotationMirror -> getAnnotationValue(annotationMirror, "value"))
                .findFirst()
                .orElseGet(Optional::empty);
    }

    /**
     * A missing annotation becomes an empty stream, which yields an empty set. Array entries that
     * do not resolve to an enum constant name are dropped, and duplicates collapse in the set. A
     * name with no matching CodeGenerationOption constant makes valueOf throw
     * IllegalArgumentException.
     */
    public static Set<CodeGenerationOption> getCodeGenerationOptions(AnnotatedConstruct annotatedConstruct) {
        return getRawAnnotationValue(annotatedConstruct, CodeGenerationOptions.class, "value")
                .map(Stream::of).orElseGet(Stream::empty)
                .flatMap(StreamExtractingAnnotationValueVisitor.EXTRACT_ARRAY_INSTANCE::visit)
                .flatMap(v -> OptionalCastingAnnotationValueVisitor.TO_ENUM_ELEMENT_NAME.visit(v).map(Stream::of).orElseGet(Stream::empty))
                .map(CodeGenerationOption::valueOf)
                .collect(Collectors.toSet());
    }

    public static Optional<AnnotationMirror> getAnnotationMirror(AnnotatedConstruct annotatedConstruct, Class<? extends Annotation> annotationClass) {
        // getCanonicalName is null for local or anonymous classes, and the null check in the
        // overload then returns empty.
        return getAnnotationMirror(annotatedConstruct, annotationClass.getCanonicalName());
    }

    /**
     * Compares the qualified name of the annotation type's element, so an annotation type that
     * does not resolve to a TypeElement never matches. Only the first matching mirror is returned.
     */
    public static Optional<AnnotationMirror> getAnnotationMirror(AnnotatedConstruct annotatedConstruct, String annotationClassName) {
        if (annotationClassName != null) {
            return annotatedConstruct.getAnnotationMirrors().stream()
                    .map(AnnotationMirror.class::cast)
                    .filter(annotationMirror -> ToolkitElements.asTypeElement(annotationMirror.getAnnotationType().asElement())
                            .map(TypeElement::getQualifiedName)
                            .filter(n -> n.contentEquals(annotationClassName))
                            .isPresent())
                    .findFirst();
        }
        return Optional.empty();
    }

    /**
     * The raw value is passed through String.valueOf, so a class literal, enum constant or array
     * value comes back in its toString form instead of being unpacked.
     */
    public static Optional<String> getAnnotationValue(AnnotationMirror annotationMirror, String key) {
        return annotationMirror.getElementValues().entrySet().stream()
                .filter(entry -> entry.getKey().getSimpleName().contentEquals(key))
                .map(entry -> entry.getValue().getValue())
                .map(String::valueOf)
                .findFirst();
    }

    public static Optional<String> getAnnotationValue(AnnotatedConstruct annotatedConstruct, Class<? extends Annotation> annotationClass, String key) {
        return getAnnotationMirror(annotatedConstruct, annotationClass)
                .flatMap(a -> getAnnotationValue(a, key));
    }

    public static Optional<AnnotationValue> getRawAnnotationValue(AnnotationMirror annotationMirror, String key) {
        return annotationMirror.getElementValues().entrySet().stream()
                .filter(entry -> entry.getKey().getSimpleName().contentEquals(key))
                .<AnnotationValue>map(Map.Entry::getValue)
                .findFirst();
    }

    public static Optional<AnnotationValue> getRawAnnotationValue(AnnotatedConstruct annotatedConstruct, Class<? extends Annotation> annotationClass, String key) {
        return getAnnotationMirror(annotatedConstruct, annotationClass)
                .flatMap(a -> getRawAnnotationValue(a, key));
    }

    /**
     * Example: with FileName.class and key "value" on an element lacking the value, this throws
     * "FileName.value() must not be empty". It also throws when the annotation is absent entirely.
     */
    public static String getRequiredAnnotationValue(Element element, Class<? extends Annotation> annotationClass, String key) {
        return getAnnotationValue(element, annotationClass, key)
                .orElseThrow(() -> new AnnotationProcessingException(element, "%s.%s() must not be empty",
                        annotationClass.getSimpleName(), key));
    }

    /**
     * When no value is resolved, COLUMN_NAME_DEFAULT_VALUE is used.
     */
    public static String getTaskProcessorOutputColumnName(ExecutableElement method, ToolkitAstUtils toolkitAstUtils) {
        return toolkitAstUtils.getAnnotationValueOrDefault(method, TaskProcessorOutput.class, TaskProcessorOutput.COLUMN_NAME_ATTRIBUTE)
                .orElse(TaskProcessorOutput.COLUMN_NAME_DEFAULT_VALUE);
    }

    /**
     * Boolean.valueOf is true only for "true" in any letter case; every other string gives false,
     * and an absent value gives DECONSTRUCT_DEFAULT_VALUE.
     */
    public static boolean getTaskProcessorOutputDeconstruct(ExecutableElement method, ToolkitAstUtils toolkitAstUtils) {
        return toolkitAstUtils.getAnnotationValueOrDefault(method, TaskProcessorOutput.class, TaskProcessorOutput.DECONSTRUCT)
                .map(Boolean::valueOf)
                .orElse(TaskProcessorOutput.DECONSTRUCT_DEFAULT_VALUE);
    }

    /**
     * Extracts raw annotations and converts them to a map of key-value pairs.
     *
     * @param method a method that may or may not be annotated with {@link AssignedObjectSchema}
     *               or {@link AssignedObjectSchemas}.
     * @return a map of {@link AssignedObjectSchema#type()} to {@link AssignedObjectSchema#schema}.
     */
    public static Map<String, String> getAssignedObjectSchemas(ExecutableElement method) {
        // Every element value of the container is streamed, not only "value". Each one is expanded
        // as an array and then as nested annotation mirrors. The result is collected into a
        // mutable list so that a standalone annotation can be appended afterwards.
        final ArrayList<AnnotationMirror> annotations = getAnnotationMirror(method, AssignedObjectSchemas.class)
                .map(a -> a.getElementValues().values().stream())
                .orElseGet(Stream::empty)
                .flatMap(StreamExtractingAnnotationValueVisitor.EXTRACT_ARRAY_INSTANCE::visit)
                .flatMap(StreamExtractingAnnotationValueVisitor.EXTRACT_ANNOTATION_MIRROR_INSTANCE::visit)
                .collect(Collectors.toCollection(ArrayList::new));

        // The standalone annotation goes after the container entries, so under the keep-first
        // merge below, container entries win when both name the same type.
        getAnnotationMirror(method, AssignedObjectSchema.class).ifPresent(annotations::add);

        // Each annotation becomes a name-to-string map. One that lacks an explicit type or schema
        // is skipped, since defaults are not in getElementValues. Example: entries {type=A,
        // schema=x} and {type=A, schema=y} in the container, plus a standalone {type=A, schema=z},
        // give A -> x.
        return annotations.stream()
                .map(a -> ToolkitCollections.transformMap(
                        a.getElementValues(),
                        key -> key.getSimpleName().toString(),
                        value -> String.valueOf(value.getValue())
                ))
                .filter(map -> map.containsKey("type") && map.containsKey("schema"))
                .collect(Collectors.toMap(m -> m.get("type"), m -> m.get("schema"), (s1, s2) -> s1));
    }
}
