package com.dorsadex.jnw.toolkit.annotation.processing.common.visitor;

import java.util.Optional;

import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.util.ElementKindVisitor8;

/**
 * Extension for {@link ElementKindVisitor8} with default action to return an empty optional for
 * any unmatched element.
 *
 * @param <T> return type
 */
public abstract class OptionalCastingElementVisitor<T extends Element> extends ElementKindVisitor8<Optional<T>, Void> {

    /**
     * Final so every instance shares the same fallback. Instances differ only in the one visit
     * method they override.
     */
    @Override
    protected final Optional<T> defaultAction(Element e, Void ignore) {
        return Optional.empty();
    }

    /**
     * Object to extract {@link TypeElement} from {@link Element}.
     */
    public static final OptionalCastingElementVisitor<TypeElement> TO_TYPE_INSTANCE = new OptionalCastingElementVisitor<TypeElement>() {
        @Override
        public Optional<TypeElement> visitType(TypeElement e, Void ignore) {
            return Optional.of(e);
        }
    };

    /**
     * Object to extract {@link ExecutableElement} from {@link Element}.
     */
    public static final OptionalCastingElementVisitor<ExecutableElement> TO_METHOD_INSTANCE = new OptionalCastingElementVisitor<ExecutableElement>() {
        @Override
        public Optional<ExecutableElement> visitExecutableAsMethod(ExecutableElement e, Void ignore) {
            return Optional.of(e);
        }
    };

    /**
     * Object to extract {@link VariableElement} from {@link Element}.
     */
    public static final OptionalCastingElementVisitor<VariableElement> TO_VARIABLE_INSTANCE = new OptionalCastingElementVisitor<VariableElement>() {
        @Override
        public Optional<VariableElement> visitVariable(VariableElement e, Void ignore) {
            return Optional.of(e);
        }
    };
}
