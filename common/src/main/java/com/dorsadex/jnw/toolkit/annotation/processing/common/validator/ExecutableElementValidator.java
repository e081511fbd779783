package com.dorsadex.jnw.toolkit.annotation.processing.common.validator;

import com.dorsadex.jnw.toolkit.annotation.processing.common.AnnotationProcessingException;

import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.type.TypeKind;

/**
 * Checks {@link ExecutableElement}.
 */
public class ExecutableElementValidator {

    /**
     * Checks are made on this executable, and failures are reported against it.
     */
    protected final ExecutableElement element;

    public ExecutableElementValidator(ExecutableElement element) {
        this.element = element;
    }

    /**
     * Checks the method doesn't have vararg parameter.
     *
     * @return this
     * @throws com.dorsadex.jnw.toolkit.annotation.processing.common.AnnotationProcessingException if element is a
     *                                                                                               vararg method
     */
    public ExecutableElementValidator isNotVarArgs() {
        // True only when the last parameter is declared with "...". A method taking a plain array
        // passes.
        if (element.isVarArgs()) {
            throw new AnnotationProcessingException(element, "%s must not have vararg argument", element);
        }
        return this;
    }

    /**
     * Checks the method is not abstract.
     *
     * @return this
     * @throws com.dorsadex.jnw.toolkit.annotation.processing.common.AnnotationProcessingException if the method is abstract
     */
    public ExecutableElementValidator isNotAbstract() {
        // getModifiers includes implicit modifiers. Interface methods without a body therefore
        // carry ABSTRACT and fail here.
        if (element.getModifiers().contains(Modifier.ABSTRACT)) {
            throw new AnnotationProcessingException(element, "%s must not be abstract", element);
        }
        return this;
    }

    /**
     * Checks the method is {@code public}.
     *
     * @return this
     * @throws com.dorsadex.jnw.toolkit.annotation.processing.common.AnnotationProcessingException if the method is
     *                                                                                               not {@code public}
     */
    public ExecutableElementValidator isPublic() {
        // Implicitly public members, such as interface methods, pass because getModifiers includes
        // implicit modifiers.
        if (!element.getModifiers().contains(Modifier.PUBLIC)) {
            throw new AnnotationProcessingException(element, "%s must be public", element);
        }
        return this;
    }

    /**
     * Checks the method return type is void.
     * <p>
     * Note: once the method is checked for void return type, it is not possible to perform any other checks on
     * returning value.
     *
     * @throws com.dorsadex.jnw.toolkit.annotation.processing.common.AnnotationProcessingException if element return type is not void
     */
    public void isVoid() {
        // Returns void rather than this, so it must be the last call in a chain. Constructors and
        // initializers report a void return type, so they pass this check.
        if (element.getReturnType().getKind() != TypeKind.VOID) {
            throw new AnnotationProcessingException(element, "%s must be void", element);
        }
    }

    /**
     * Checks the method return type is not void.
     * <p>
     * Note: once the method is checked for non-void return type, it is not possible to perform any other checks on
     * returning value.
     *
     * @throws com.dorsadex.jnw.toolkit.annotation.processing.common.AnnotationProcessingException if the method return type is void
     */
    public void isNotVoid() {
        // A constructor always fails here because its return type is reported as void.
        if (element.getReturnType().getKind() == TypeKind.VOID) {
            throw new AnnotationProcessingException(element, "%s must not be void", element);
        }
    }

    /**
     * Provides an instance of {@link AnnotationsValidator} for the associated element.
     *
     * @return the created annotation validator
     */
    public AnnotationsValidator andAnnotations() {
        return new AnnotationsValidator(element);
    }
}
