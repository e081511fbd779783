package com.dorsadex.jnw.toolkit.annotation.processing.common.util;

import java.lang.annotation.Annotation;
import java.util.Map;
import java.util.Optional;

import javax.lang.model.element.Element;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.Elements;
import javax.lang.model.util.Types;

/**
 * This class contains utility methods responsible for questions about types and annotations that
 * need the compiler's Elements and Types.
 */
public class ToolkitAstUtils {

    private final Elements elements;
    private final Types types;
    /**
     * A separate instance from the one the environment exposes, built over the same Elements.
     */
    private final ToolkitAnnotationUtils annotationUtils;

    public ToolkitAstUtils(Elements elements, Types types) {
        this.elements = elements;
        this.types = types;
        this.annotationUtils = new ToolkitAnnotationUtils(elements);
    }

    /**
     * The value written on the annotation, else its declared default; empty when the annotation is
     * absent.
     */
    public Optional<String> getAnnotationValueOrDefault(Element element, Class<? extends Annotation> annotationClass, String name) {
        return annotationUtils.getAnnotationValueWithDefaults(element, annotationClass, name);
    }

    public boolean isIterable(TypeMirror type) {
        return isSubtype(type, Iterable.class);
    }

    public boolean isMap(TypeMirror type) {
        return isSubtype(type, Map.class);
    }

    public boolean isOptional(TypeMirror type) {
        return isSubtype(type, Optional.class);
    }

    /**
     * Compares the erasures, so any parameterization of a generic type is a subtype of its raw form.
     */
    public boolean isSubtype(TypeMirror type, Class<?> cls) {
        // getTypeElement yields null when the class is not visible to the compilation, and asType
        // then throws NullPointerException.
        return types.isSubtype(types.erasure(type),
                types.erasure(elements.getTypeElement(cls.getCanonicalName()).asType()));
    }

    /**
     * True for the boxed form of a primitive, such as Integer.
     */
    public boolean isWrapperForPrimitive(TypeMirror type) {
        try {
            // Throws IllegalArgumentException when no unboxing conversion exists, so primitives
            // themselves and other reference types yield false.
            types.unboxedType(type);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
