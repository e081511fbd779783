package com.dorsadex.jnw.toolkit.annotation.processing.common.visitor;

import java.util.Optional;

import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.VariableElement;
import javax.lang.model.util.SimpleAnnotationValueVisitor8;

/**
 * Extension for {@link javax.lang.model.util.SimpleAnnotationValueVisitor8}  with default action to return an empty optional for
 * any unmatched instance.
 */
public class OptionalCastingAnnotationValueVisitor<T> extends SimpleAnnotationValueVisitor8<Optional<T>, Void> {

    /**
     * Every value kind a subclass does not override yields empty. Each instance therefore extracts
     * exactly one kind, and a mismatch gives empty rather than an exception.
     */
    @Override
    protected Optional<T> defaultAction(Object o, Void ignore) {
        return Optional.empty();
    }

    /**
     * Extracts String values from {@link javax.lang.model.element.AnnotationValue}
     */
    public static final OptionalCastingAnnotationValueVisitor<String> TO_STRING_INSTANCE = new OptionalCastingAnnotationValueVisitor<String>() {
        @Override
        public Optional<String> visitString(String s, Void p) {
            // Only string values match. Numbers, class literals and arrays give empty.
            return Optional.of(s);
        }
    };

    /**
     * Extracts {@link AnnotationMirror} values from {@link javax.lang.model.element.AnnotationValue}
     */
    public static final OptionalCastingAnnotationValueVisitor<AnnotationMirror> TO_ANNOTATION_MIRROR_INSTANCE = new OptionalCastingAnnotationValueVisitor<AnnotationMirror>() {
        @Override
        public Optional<AnnotationMirror> visitAnnotation(AnnotationMirror a, Void p) {
            // Only a single nested annotation matches. An array of annotations gives empty.
            return Optional.of(a);
        }
    };

    /**
     * Extracts enum constant names from {@link javax.lang.model.element.AnnotationValue}
     */
    public static final OptionalCastingAnnotationValueVisitor<String> TO_ENUM_ELEMENT_NAME = new OptionalCastingAnnotationValueVisitor<String>() {
        @Override
        public Optional<String> visitEnumConstant(VariableElement c, Void p) {
            // Simple name only, for example "RED" and not "Color.RED".
            return Optional.of(c.getSimpleName().toString());
        }
    };
}
