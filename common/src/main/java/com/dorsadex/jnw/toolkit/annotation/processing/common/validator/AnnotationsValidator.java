package com.dorsadex.jnw.toolkit.annotation.processing.common.validator;

import com.dorsadex.jnw.toolkit.annotation.processing.common.AnnotationProcessingException;
import com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitAnnotations;

import java.lang.annotation.Annotation;

import javax.lang.model.element.Element;

/**
 * Performs operations on (not) annotated element.
 */
public class AnnotationsValidator {

    /**
     * The element every check inspects, and also the element each thrown exception is reported
     * against.
     */
    protected final Element element;

    public AnnotationsValidator(Element element) {
        this.element = element;
    }

    /**
     * Checks whether the annotation is present on element.
     *
     * @param annotationClass missing annotation class
     * @return this
     * @throws com.dorsadex.jnw.toolkit.annotation.processing.common.AnnotationProcessingException if annotation is not present
     */
    public AnnotationsValidator isPresent(Class<? extends Annotation> annotationClass) {
        // A check either passes or throws; it never returns false. In a chain of calls, the first
        // failing check stops the rest.
        if (!ToolkitAnnotations.getAnnotationMirror(element, annotationClass).isPresent()) {
            throw new AnnotationProcessingException(element, "%s must be annotated with @%s", element, annotationClass.getCanonicalName());
        }
        return this;
    }

    /**
     * Checks whether the annotation is present on element.
     *
     * @param annotationClass missing annotation class
     * @param message         error message
     * @param args            error message values
     * @return this
     * @throws com.dorsadex.jnw.toolkit.annotation.processing.common.AnnotationProcessingException if annotation is not present
     */
    public AnnotationsValidator isPresent(Class<? extends Annotation> annotationClass, String message, Object... args) {
        // message is a String.format pattern filled with args. It is formatted only when the check
        // fails, and the result appears in parentheses after the fixed text.
        if (!ToolkitAnnotations.getAnnotationMirror(element, annotationClass).isPresent()) {
            throw new AnnotationProcessingException(element, "%s must be annotated with @%s (%s)", element, annotationClass.getCanonicalName(), String.format(message, args));
        }
        return this;
    }

    /**
     * Checks whether the annotation is not present on element.
     *
     * @param annotationClass annotation, that must not be present
     * @return this
     * @throws com.dorsadex.jnw.toolkit.annotation.processing.common.AnnotationProcessingException if the annotation is present
     */
    public AnnotationsValidator isAbsent(Class<? extends Annotation> annotationClass) {
        // Mirror of isPresent: a single mirror found for annotationClass is enough to fail.
        if (ToolkitAnnotations.getAnnotationMirror(element, annotationClass).isPresent()) {
            throw new AnnotationProcessingException(element, "%s must not be annotated with @%s", element, annotationClass.getCanonicalName());
        }
        return this;
    }

    /**
     * Checks whether the annotation is not present on element.
     *
     * @param annotationClass annotation, that must not be present
     * @param message         error message
     * @param args            error message values
     * @return this
     * @throws com.dorsadex.jnw.toolkit.annotation.processing.common.AnnotationProcessingException if the annotation is present
     */
    public AnnotationsValidator isAbsent(Class<? extends Annotation> annotationClass, String message, Object... args) {
        // Same rule as the other overload. The caller's message is formatted with args before
        // being placed inside the fixed template.
        if (ToolkitAnnotations.getAnnotationMirror(element, annotationClass).isPresent()) {
            throw new AnnotationProcessingException(element, "%s must not be annotated with @%s (%s)", element, annotationClass.getCanonicalName(), String.format(message, args));
        }
        return this;
    }
}
