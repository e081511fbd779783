/*
 * Unchecked exception that ties an annotation-processing error message to the source element it
 * concerns; the element is required, while the message may be a String.format pattern.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common;

import java.util.Objects;

import javax.lang.model.element.Element;

public class AnnotationProcessingException extends RuntimeException {

    /**
     * Transient because Element is not serializable; a deserialized copy of the exception holds
     * null here.
     */
    private final transient Element sourceElement;

    public AnnotationProcessingException(Element sourceElement, String message) {
        super(message);
        this.sourceElement = Objects.requireNonNull(sourceElement, "AnnotationProcessingException.sourceElement must not be null");
    }

    /**
     * A call that passes no args binds to the two-argument constructor instead, so its message is
     * kept unformatted and a literal % is safe there.
     */
    public AnnotationProcessingException(Element sourceElement, String message, Object... args) {
        this(sourceElement, String.format(message, args));
    }

    public Element getSourceElement() {
        return sourceElement;
    }
}
