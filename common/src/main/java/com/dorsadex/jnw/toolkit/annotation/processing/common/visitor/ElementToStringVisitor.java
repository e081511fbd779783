/*
 * Renders a javax.lang.model element as human-readable text, choosing the format by element kind
 * through ElementKindVisitor8 dispatch. Types show sorted modifiers, a keyword and the qualified
 * name. Variables show modifiers where relevant, the type and the simple name. Methods render each
 * parameter by visiting it with this same visitor. Constructors, initializers and any kind without
 * its own method fall back to the element's toString. valueOf is the entry point and builds a
 * fresh visitor for each call.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.visitor;

import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.TypeParameterElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.util.ElementKindVisitor8;

/**
 * Visits Element and converts it to human-readable string representation.
 */
public class ElementToStringVisitor extends ElementKindVisitor8<String, Void> {

    /**
     * Used when a type's qualified name is empty, which is the case for anonymous classes.
     */
    private static final String ANONYMOUS = "anonymous";

    /**
     * sorted() orders by the Modifier enum's declaration order, so output is stable whatever the
     * set's iteration order; for example {STATIC, PUBLIC} gives "public static". An empty set
     * yields an empty string, so the formats below then start with a space.
     */
    private String modifiersToString(Set<Modifier> modifiers) {
        return modifiers.stream()
                .sorted()
                .map(Modifier::toString)
                .collect(Collectors.joining(" "));
    }

    public static String valueOf(Element element) {
        // The Void parameter is passed as null because no visitor ever reads it.
        return element.accept(new ElementToStringVisitor(), null);
    }

    @Override
    public String visitPackage(PackageElement e, Void ignore) {
        // The default package has no name, so it gets a fixed label instead of an empty one.
        return e.isUnnamed() ? "unnamed package" : "package " + e.getQualifiedName().toString();
    }

    @Override
    public String visitTypeAsAnnotationType(TypeElement e, Void ignore) {
        // For example, a public final class a.b.C renders as "public final class a.b.C". The same
        // pattern is repeated for enums, interfaces and annotation types with their own keyword.
        String name = Optional.of(e.getQualifiedName().toString())
                .filter(s -> !s.isEmpty())
                .orElse(ANONYMOUS);
        return String.format("%s @interface %s", modifiersToString(e.getModifiers()), name);
    }

    @Override
    public String visitTypeAsClass(TypeElement e, Void ignore) {
        String name = Optional.of(e.getQualifiedName().toString())
                .filter(s -> !s.isEmpty())
                .orElse(ANONYMOUS);
        return String.format("%s class %s", modifiersToString(e.getModifiers()), name);
    }

    @Override
    public String visitTypeAsEnum(TypeElement e, Void ignore) {
        String name = Optional.of(e.getQualifiedName().toString())
                .filter(s -> !s.isEmpty())
                .orElse(ANONYMOUS);
        return String.format("%s enum %s", modifiersToString(e.getModifiers()), name);
    }

    @Override
    public String visitTypeAsInterface(TypeElement e, Void ignore) {
        String name = Optional.of(e.getQualifiedName().toString())
                .filter(s -> !s.isEmpty())
                .orElse(ANONYMOUS);
        return String.format("%s interface %s", modifiersToString(e.getModifiers()), name);
    }

    @Override
    public String visitVariableAsEnumConstant(VariableElement e, Void ignore) {
        // Uses the enum's simple name, not the qualified one, giving text such as "Color.RED".
        return String.format("%s.%s", e.getEnclosingElement().getSimpleName().toString(), e.getSimpleName().toString());
    }

    @Override
    public String visitVariableAsExceptionParameter(VariableElement e, Void ignore) {
        return new StringJoiner(" ")
                .add(modifiersToString(e.getModifiers()))
                .add(e.asType().toString())
                .add(e.getSimpleName().toString())
                .toString();
    }

    @Override
    public String visitVariableAsField(VariableElement e, Void ignore) {
        // The enclosing element's toString sits between the type and the field name, e.g. "private
        // int a.b.C count".
        return new StringJoiner(" ")
                .add(modifiersToString(e.getModifiers()))
                .add(e.asType().toString())
                .add(e.getEnclosingElement().toString())
                .add(e.getSimpleName().toString())
                .toString();
    }

    @Override
    public String visitVariableAsLocalVariable(VariableElement e, Void ignore) {
        return new StringJoiner(" ")
                .add(modifiersToString(e.getModifiers()))
                .add(e.asType().toString())
                .add(e.getSimpleName().toString())
                .toString();
    }

    @Override
    public String visitVariableAsParameter(VariableElement e, Void ignore) {
        // Parameters leave out modifiers, e.g. "java.lang.String name". This form is also what
        // method rendering embeds for each parameter.
        return new StringJoiner(" ")
                .add(e.asType().toString())
                .add(e.getSimpleName().toString())
                .toString();
    }

    @Override
    public String visitExecutableAsConstructor(ExecutableElement e, Void ignore) {
        return e.toString();
    }

    @Override
    public String visitExecutableAsInstanceInit(ExecutableElement e, Void ignore) {
        return e.toString();
    }

    @Override
    public String visitExecutableAsMethod(ExecutableElement e, Void ignore) {
        // For example, a public static method run(String s, int n) in class Util renders as
        // "public static void Util.run(java.lang.String s, int n)". Only the enclosing type's
        // simple name is used.
        return String.format(
                "%s %s %s.%s(%s)",
                modifiersToString(e.getModifiers()),
                e.getReturnType(),
                e.getEnclosingElement().getSimpleName().toString(),
                e.getSimpleName().toString(),
                e.getParameters().stream()
                        .map(p -> p.accept(this, null))
                        .collect(Collectors.joining(", ")));
    }

    @Override
    public String visitExecutableAsStaticInit(ExecutableElement e, Void ignore) {
        return e.toString();
    }

    @Override
    public String visitTypeParameter(TypeParameterElement e, Void ignore) {
        // Names the declaring generic element, e.g. "T in a.b.Box".
        return String.format("%s in %s", e.toString(), e.getGenericElement().toString());
    }

    @Override
    protected String defaultAction(Element e, Void ignore) {
        // Catches every kind without its own override above.
        return e.toString();
    }
}
