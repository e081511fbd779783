/*
 * Turns an annotation value into a stream so callers can flatMap over many values. Only nested
 * annotations and arrays yield elements, through the two shared instances. Every other value kind
 * yields an empty stream.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.visitor;

import java.util.List;
import java.util.stream.Stream;

import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.AnnotationValue;
import javax.lang.model.util.SimpleAnnotationValueVisitor8;

/**
 * Extension for {@link javax.lang.model.util.SimpleAnnotationValueVisitor8}  with default action to return an empty stream for
 * any unmatched instance.
 */
public class StreamExtractingAnnotationValueVisitor<T> extends SimpleAnnotationValueVisitor8<Stream<T>, Void> {

    @Override
    protected Stream<T> defaultAction(Object o, Void unused) {
        // An empty stream makes unmatched values simply vanish from a flatMap, rather than needing
        // a null or Optional check.
        return Stream.empty();
    }

    public static final StreamExtractingAnnotationValueVisitor<AnnotationMirror> EXTRACT_ANNOTATION_MIRROR_INSTANCE = new StreamExtractingAnnotationValueVisitor<AnnotationMirror>() {
        @Override
        public Stream<AnnotationMirror> visitAnnotation(AnnotationMirror a, Void unused) {
            return Stream.of(a);
        }
    };

    public static final StreamExtractingAnnotationValueVisitor<AnnotationValue> EXTRACT_ARRAY_INSTANCE = new StreamExtractingAnnotationValueVisitor<AnnotationValue>() {
        @Override
        public Stream<AnnotationValue> visitArray(List<? extends AnnotationValue> vals, Void unused) {
            // The cast narrows the wildcard element type to plain AnnotationValue. An empty array
            // gives an empty stream. Elements are not visited further, so nested values stay raw
            // AnnotationValues.
            return vals.stream().map(AnnotationValue.class::cast);
        }
    };
}
