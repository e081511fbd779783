package com.dorsadex.jnw.toolkit.annotation.processing.common.visitor;

import java.util.Optional;

import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.TypeKindVisitor8;

/**
 * Extension for {@link TypeKindVisitor8} with default action to return an empty optional for
 * any unmatched instance.
 *
 * @param <T> return type
 */
public class OptionalCastingTypeVisitor<T extends TypeMirror> extends TypeKindVisitor8<Optional<T>, Void> {

    @Override
    protected Optional<T> defaultAction(TypeMirror e, Void unused) {
        return Optional.empty();
    }

    public static final OptionalCastingTypeVisitor<DeclaredType> TO_DECLARED_TYPE = new OptionalCastingTypeVisitor<DeclaredType>() {
        @Override
        public Optional<DeclaredType> visitDeclared(DeclaredType t, Void unused) {
            return Optional.of(t);
        }
    };
}
