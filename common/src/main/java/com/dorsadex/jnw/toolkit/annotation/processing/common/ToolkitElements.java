/*
 * Converts compiler model elements to narrower kinds, finds enclosing and enclosed members, and
 * exposes parameter access, validator factories and string rendering. The narrowing helpers wrap
 * the results of the OptionalCastingElementVisitor instances in Optional, and findVariableElement
 * and findExecutableElement build on them to search an element's direct children by simple name.
 * findEnclosingType walks up the enclosing-element chain recursively, and the validateThat
 * overloads create a new validator on each call.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common;

import com.dorsadex.jnw.toolkit.annotation.processing.common.validator.ExecutableElementValidator;
import com.dorsadex.jnw.toolkit.annotation.processing.common.validator.TypeElementValidator;
import com.dorsadex.jnw.toolkit.annotation.processing.common.visitor.ElementToStringVisitor;
import com.dorsadex.jnw.toolkit.annotation.processing.common.visitor.OptionalCastingElementVisitor;

import java.util.Optional;
import java.util.stream.Stream;

import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;

/**
 * This class contains utility methods responsible for working with type elements obtained from Java source code.
 */
public final class ToolkitElements {

    private ToolkitElements() {
    }

    public static Optional<TypeElement> asTypeElement(Element element) {
        return element.accept(OptionalCastingElementVisitor.TO_TYPE_INSTANCE, null);
    }

    public static Optional<ExecutableElement> asMethod(Element element) {
        return element.accept(OptionalCastingElementVisitor.TO_METHOD_INSTANCE, null);
    }

    public static Optional<VariableElement> asVariableElement(Element element) {
        return element.accept(OptionalCastingElementVisitor.TO_VARIABLE_INSTANCE, null);
    }

    /**
     * Uses the same visitor as asTypeElement and maps the result to its qualified name, so
     * anything asTypeElement rejects gives empty.
     */
    public static Optional<String> asQualifiedTypeName(Element element) {
        return element.accept(OptionalCastingElementVisitor.TO_TYPE_INSTANCE, null)
                .map(t -> t.getQualifiedName().toString());
    }

    /**
     * The start element itself is never returned; the search begins at its parent. Only kind CLASS
     * stops the walk, so interfaces, enums and records are passed over. Example: a method declared
     * directly in a top-level interface climbs to the package and beyond, reaches a null enclosing
     * element, and throws IllegalStateException.
     */
    public static TypeElement findEnclosingType(Element element) {
        final Element enclosingElement = element.getEnclosingElement();
        if (enclosingElement == null) {
            throw new IllegalStateException(String.format("Unable to find enclosing type for the element: %s", element));
        }
        if (enclosingElement.getKind() == ElementKind.CLASS) {
            return asTypeElement(enclosingElement)
                    .orElseThrow(() -> new IllegalStateException(String.format("Unable to cast element to TypeElement: %s", element)));
        } else {
            return findEnclosingType(enclosingElement);
        }
    }

    /**
     * Only direct children are searched. findAny makes no promise about which match is returned
     * when several share the name.
     */
    public static Optional<VariableElement> findVariableElement(Element e, String name) {
        return e.getEnclosedElements().stream()
                .flatMap(child -> asVariableElement(child).map(Stream::of).orElseGet(Stream::empty))
                .filter(variableElement -> variableElement.getSimpleName().contentEquals(name))
                .findAny();
    }

    /**
     * Overloaded methods share a simple name, and findAny may return any one of them.
     */
    public static Optional<ExecutableElement> findExecutableElement(Element e, String name) {
        return e.getEnclosedElements().stream()
                .flatMap(child -> asMethod(child).map(Stream::of).orElseGet(Stream::empty))
                .filter(executableElement -> executableElement.getSimpleName().contentEquals(name))
                .findAny();
    }

    public static TypeElementValidator validateThat(TypeElement typeElement) {
        return new TypeElementValidator(typeElement);
    }

    public static ExecutableElementValidator validateThat(ExecutableElement typeElement) {
        return new ExecutableElementValidator(typeElement);
    }

    public static String toString(Element sourceElement) {
        return ElementToStringVisitor.valueOf(sourceElement);
    }

    /**
     * Only the upper bound is checked. An index at or past the parameter count gives empty, while
     * a negative index reaches List.get, which throws IndexOutOfBoundsException.
     */
    public static Optional<VariableElement> getParameter(ExecutableElement executableElement, int parameter) {
        if (parameter < executableElement.getParameters().size()) {
            return Optional.of(executableElement.getParameters().get(parameter));
        }
        return Optional.empty();
    }

    /**
     * Empty for zero parameters and for two or more parameters.
     */
    public static Optional<VariableElement> getSingleParameter(ExecutableElement executableElement) {
        if (executableElement.getParameters().size() == 1) {
            return Optional.of(executableElement.getParameters().get(0));
        }
        return Optional.empty();
    }
}
