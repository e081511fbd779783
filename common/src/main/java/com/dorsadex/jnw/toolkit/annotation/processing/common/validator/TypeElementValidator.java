package com.dorsadex.jnw.toolkit.annotation.processing.common.validator;

import com.dorsadex.jnw.toolkit.annotation.processing.common.AnnotationProcessingException;

import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;

/**
 * Checks {@link TypeElement}.
 */
public class TypeElementValidator {

    protected final TypeElement element;

    public TypeElementValidator(TypeElement element) {
        this.element = element;
    }

    /**
     * Checks whether the type is top-level and it is not nested.
     *
     * @return this
     * @throws com.dorsadex.jnw.toolkit.annotation.processing.common.AnnotationProcessingException if element is not
     * top-level class.
     */
    public TypeElementValidator isTopLevelType() {
        // Member, local and anonymous types all count as nested. Only TOP_LEVEL passes.
        if (element.getNestingKind().isNested()) {
            throw new AnnotationProcessingException(element, "%s must be a top-level class", element);
        }
        return this;
    }

    /**
     * Checks whether the type is not abstract.
     *
     * @return this
     * @throws com.dorsadex.jnw.toolkit.annotation.processing.common.AnnotationProcessingException if element is abstract.
     */
    public TypeElementValidator isNotAbstract() {
        // Interfaces and annotation types are implicitly abstract, so they fail this check as well
        // as abstract classes.
        if (element.getModifiers().contains(Modifier.ABSTRACT)) {
            throw new AnnotationProcessingException(element, "%s must not be abstract", element);
        }
        return this;
    }

    /**
     * Provides an instance of {@link AnnotationsValidator} for the associated element.
     *
     * @return the created annotation validator
     */
    public AnnotationsValidator andAnnotations() {
        // The returned validator reports against the same type element.
        return new AnnotationsValidator(element);
    }
}
