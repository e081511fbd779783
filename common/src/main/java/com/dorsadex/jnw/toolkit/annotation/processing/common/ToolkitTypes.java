package com.dorsadex.jnw.toolkit.annotation.processing.common;

import com.dorsadex.jnw.toolkit.annotation.processing.common.validator.DeclaredTypeValidator;
import com.dorsadex.jnw.toolkit.annotation.processing.common.visitor.OptionalCastingTypeVisitor;

import java.util.List;
import java.util.Optional;

import javax.lang.model.element.Element;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;

/**
 * This class contains utility methods responsible for working with type mirrors.
 */
public final class ToolkitTypes {

    private ToolkitTypes() {
    }

    public static Optional<DeclaredType> asDeclaredType(TypeMirror typeMirror) {
        return typeMirror.accept(OptionalCastingTypeVisitor.TO_DECLARED_TYPE, null);
    }

    /**
     * Returns whether the given type is a {@link DeclaredType} whose declaration has type parameters.
     *
     * @param t a type
     * @return true if the type's declaration is generic
     */
    public static boolean isGenericType(TypeMirror t) {
        return asDeclaredType(t)
                .flatMap(dt -> asDeclaredType(dt.asElement().asType()))
                .map(d -> !d.getTypeArguments().isEmpty())
                .orElse(false);
    }

    /**
     * Returns whether the given type is a {@link DeclaredType} and it is generic, however, it has no generic arguments,
     * making it a raw, missing generic.
     *
     * @param t a type
     * @return true if the type has no generic arguments
     */
    public static boolean isRawGenericType(DeclaredType t) {
        // Example: a raw List is generic by declaration yet has no arguments here, so it returns
        // true; List<String> returns false.
        return isGenericType(t) && t.getTypeArguments().isEmpty();
    }

    /**
     * Returns the first generic argument. For example, for {@code Optional<String>}, returns {@code String} as a
     * {@link TypeMirror}. Does not <em>guarantee</em> that there is a first generic argument. Make sure to check
     * if this type is generic by using {@link ToolkitTypes#isGenericType(TypeMirror)}.
     *
     * @param t a generic type
     * @return the first generic argument
     */
    public static Optional<TypeMirror> getFirstTypeArgument(DeclaredType t) {
        final List<? extends TypeMirror> typeArguments = t.getTypeArguments();
        return typeArguments.isEmpty() ? Optional.empty() : Optional.of(typeArguments.get(0));
    }

    /**
     * Returns the second generic argument. For example, for {@code Map<Integer, String>}, returns {@code String} as a
     * {@link TypeMirror}. Does not <em>guarantee</em> that there is a second generic argument. Make sure to check
     * if this type is generic by using {@link ToolkitTypes#isGenericType(TypeMirror)}.
     *
     * @param t a generic type
     * @return the second generic argument
     */
    public static Optional<TypeMirror> getSecondTypeArgument(DeclaredType t) {
        final List<? extends TypeMirror> typeArguments = t.getTypeArguments();
        return typeArguments.size() < 2 ? Optional.empty() : Optional.of(typeArguments.get(1));
    }

    /**
     * Returns whether the generic parameters has any wildcards. For example, for {@code Optional<?>}, returns {@code true}.
     * Does not <em>guarantee</em> that there is a wildcard parameter. Make sure to check
     * if this type is generic by using {@link ToolkitTypes#isGenericType(TypeMirror)}.
     *
     * @param t a generic type
     * @return whether this generic type has any wildcard parameters
     */
    public static boolean hasWildcardArguments(DeclaredType t) {
        return t.getTypeArguments().stream()
                .map(TypeMirror::getKind)
                .anyMatch(TypeKind.WILDCARD::equals);
    }

    public static DeclaredTypeValidator validateThat(DeclaredType type, Element element) {
        return new DeclaredTypeValidator(type, element);
    }
}
