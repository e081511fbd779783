package com.dorsadex.jnw.toolkit.annotation.processing.common.util;

import com.dorsadex.jnw.toolkit.annotation.CopyToGeneratedClass;
import com.dorsadex.jnw.toolkit.annotation.CopyToGeneratedCode;
import com.dorsadex.jnw.toolkit.annotation.CopyToGeneratedMethod;
import com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitAnnotations;
import com.dorsadex.jnw.toolkit.annotation.processing.common.visitor.StreamExtractingAnnotationValueVisitor;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.AnnotationValue;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.util.Elements;
import javax.lang.model.util.SimpleAnnotationValueVisitor8;

/**
 * Reads annotation values with their declared defaults, and selects the annotations of a method
 * that are copied to the code generated for it, as source text.
 */
public class ToolkitAnnotationUtils {

    private final Elements elements;

    public ToolkitAnnotationUtils(Elements elements) {
        this.elements = elements;
    }

    /**
     * The value written on the annotation, else its declared default; empty when the annotation is
     * absent. The mirror is read, so annotations with SOURCE retention are seen too.
     */
    public Optional<String> getAnnotationValueWithDefaults(Element element, Class<? extends Annotation> annotationClass, String name) {
        // Matching is by simple element name and the first match wins. Non-string values go
        // through String.valueOf, so an array comes back as one string of its list of values.
        return ToolkitAnnotations.getAnnotationMirror(element, annotationClass)
                .flatMap(a -> elements.getElementValuesWithDefaults(a).entrySet().stream()
                        .filter(entry -> entry.getKey().getSimpleName().contentEquals(name))
                        .map(entry -> String.valueOf(entry.getValue().getValue()))
                        .findFirst());
    }

    /**
     * Annotations whose type carries {@link CopyToGeneratedClass}, and those whose type is listed in
     * a {@link CopyToGeneratedClass} on the method itself.
     */
    public List<String> getAnnotationsToCopyToGeneratedClass(ExecutableElement method) {
        return copiedAnnotations(method, CopyToGeneratedClass.class);
    }

    /**
     * Annotations whose type carries {@link CopyToGeneratedMethod}, and those whose type is listed in
     * a {@link CopyToGeneratedMethod} on the method itself.
     */
    public List<String> getAnnotationsToCopyToGeneratedMethod(ExecutableElement method) {
        return copiedAnnotations(method, CopyToGeneratedMethod.class);
    }

    /**
     * Annotations whose type carries {@link CopyToGeneratedCode} directly or through one of its own
     * annotations, as the types marked with {@code @RepresentsXml} do.
     */
    public List<String> getAnnotationsToCopyToGeneratedCode(ExecutableElement method) {
        // Only annotations written on the method itself are read, and only one level of
        // meta-annotation is checked.
        return method.getAnnotationMirrors().stream()
                .filter(a -> {
                    Element type = a.getAnnotationType().asElement();
                    return isMarkedWith(type, CopyToGeneratedCode.class) || type.getAnnotationMirrors().stream()
                            .anyMatch(meta -> isMarkedWith(meta.getAnnotationType().asElement(), CopyToGeneratedCode.class));
                })
                .map(this::toSource)
                .collect(Collectors.toList());
    }

    private List<String> copiedAnnotations(ExecutableElement method, Class<? extends Annotation> marker) {
        // Class literals of the marker on the method itself, by their qualified names
        Set<String> listedTypes = ToolkitAnnotations.getRawAnnotationValue(method, marker, "value")
                .map(Stream::of).orElseGet(Stream::empty)
                .flatMap(StreamExtractingAnnotationValueVisitor.EXTRACT_ARRAY_INSTANCE::visit)
                .map(value -> String.valueOf(value.getValue()))
                .collect(Collectors.toSet());
        // Each mirror passes the filter at most once, so an annotation that is both marked and
        // listed is still copied once, in the order the method declares them.
        return method.getAnnotationMirrors().stream()
                .filter(a -> isMarkedWith(a.getAnnotationType().asElement(), marker)
                        || listedTypes.contains(a.getAnnotationType().toString()))
                .map(this::toSource)
                .collect(Collectors.toList());
    }

    private static boolean isMarkedWith(Element annotationType, Class<? extends Annotation> marker) {
        return ToolkitAnnotations.getAnnotationMirror(annotationType, marker).isPresent();
    }

    /**
     * Writes the annotation as source that compiles without imports: the type and every enum
     * constant fully qualified, the explicitly written values only.
     */
    private String toSource(AnnotationMirror annotation) {
        String name = ((TypeElement) annotation.getAnnotationType().asElement()).getQualifiedName().toString();
        // Declared defaults are left out, so the copy picks up the same defaults where it is
        // placed; a lone "value" is still written as "value = ...", which is valid source.
        String values = annotation.getElementValues().entrySet().stream()
                .map(entry -> entry.getKey().getSimpleName() + " = " + toSource(entry.getValue()))
                .collect(Collectors.joining(", "));
        // An annotation with no written values becomes "@pkg.Name" with no parentheses.
        return "@" + name + (values.isEmpty() ? "" : "(" + values + ")");
    }

    private String toSource(AnnotationValue value) {
        return value.accept(new SimpleAnnotationValueVisitor8<String, Void>() {
            @Override
            public String visitEnumConstant(VariableElement c, Void p) {
                // Example: a TimeUnit constant is written as
                // "java.util.concurrent.TimeUnit.SECONDS", so no import is needed.
                return ((TypeElement) c.getEnclosingElement()).getQualifiedName() + "." + c.getSimpleName();
            }

            @Override
            public String visitAnnotation(AnnotationMirror a, Void p) {
                return toSource(a);
            }

            @Override
            public String visitArray(List<? extends AnnotationValue> values, Void p) {
                // A single-element array keeps its braces, e.g. {"a"}, which is valid source for
                // an array element.
                return values.stream().map(ToolkitAnnotationUtils.this::toSource).collect(Collectors.joining(", ", "{", "}"));
            }

            @Override
            protected String defaultAction(Object o, Void p) {
                // javac writes strings, characters, numbers and class literals as source already
                return value.toString();
            }
        }, null);
    }
}
