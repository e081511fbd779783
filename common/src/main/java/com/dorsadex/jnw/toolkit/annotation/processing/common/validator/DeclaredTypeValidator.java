package com.dorsadex.jnw.toolkit.annotation.processing.common.validator;

import com.dorsadex.jnw.toolkit.annotation.processing.common.AnnotationProcessingException;
import com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitTypes;

import java.util.Arrays;

import javax.lang.model.element.Element;
import javax.lang.model.type.DeclaredType;

/**
 * Checks {@link DeclaredType} argument.
 */
public class DeclaredTypeValidator {

    protected final DeclaredType type;
    /**
     * Errors are reported against this element, not the type, and andAnnotations() validates this
     * same element.
     */
    private final Element element;

    public DeclaredTypeValidator(DeclaredType type, Element element) {
        this.type = type;
        this.element = element;
    }

    /**
     * Checks the type is not a raw generic.
     *
     * @return this
     * @throws com.dorsadex.jnw.toolkit.annotation.processing.common.AnnotationProcessingException if the type is a raw generic
     */
    public DeclaredTypeValidator isNotRawGenericType() {
        if (ToolkitTypes.isRawGenericType(type)) {
            throw new AnnotationProcessingException(element, "Generic type %s must not be used without type parameters", type);
        }
        return this;
    }

    /**
     * Checks the type has not wildcard arguments.
     *
     * @param msg error message
     * @return this
     * @throws com.dorsadex.jnw.toolkit.annotation.processing.common.AnnotationProcessingException if the type has wildcard arguments
     */
    public DeclaredTypeValidator hasNoWildcardArguments(Object... msg) {
        // msg is optional. When given, its first entry is a format pattern and the rest are that
        // pattern's arguments; see message().
        if (ToolkitTypes.hasWildcardArguments(type)) {
            throw new AnnotationProcessingException(element, message("Generic type %s must not have wildcard arguments", msg), type);
        }
        return this;
    }

    /**
     * Checks the type has not any generic argument.
     *
     * @param msg error message
     * @return this
     * @throws com.dorsadex.jnw.toolkit.annotation.processing.common.AnnotationProcessingException if the type has at least one generic argument
     */
    public DeclaredTypeValidator isNotGenericType(Object... msg) {
        // Any type argument fails this check, whether it is a concrete type or a wildcard.
        if (ToolkitTypes.isGenericType(type)) {
            throw new AnnotationProcessingException(element, message("Generic type %s must not be used here", msg), type);
        }
        return this;
    }

    /**
     * Provides an instance of {@link AnnotationsValidator} for the associated element.
     *
     * @return the created annotation validator
     */
    public AnnotationsValidator andAnnotations() {
        return new AnnotationsValidator(element);
    }

    /**
     * Appends the formatted optional part in parentheses. For example, ("Bad %s", "in %s", "foo")
     * gives "Bad %s (in foo)". The %s in the main text is left for the exception to fill with the
     * type. With no optional entries, mainMessage is returned unchanged.
     */
    private String message(String mainMessage, Object... optionalMessages) {
        return optionalMessages.length > 0
                ? mainMessage + " (" + String.format(String.valueOf(optionalMessages[0]),
                Arrays.stream(optionalMessages).skip(1).toArray(Object[]::new)) + ")"
                : mainMessage;
    }
}
