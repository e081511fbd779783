package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeSet;
import java.util.stream.Stream;

import javax.lang.model.element.Modifier;

/**
 * Represents a class field.
 */
public class GeneratedField implements GeneratedElement {
    private final List<GeneratedAnnotation> annotations = new ArrayList<>();
    /**
     * A TreeSet orders modifiers by enum order, so "private final" comes out in that order no
     * matter how they were added, and duplicates are dropped.
     */
    private final Set<Modifier> modifiers = new TreeSet<>();
    private final TypeInformation type;
    private final String name;
    private Optional<String> initializer = Optional.empty();

    /**
     * Create a new private non-final field with a specified class and name.
     *
     * @param type field's type class
     * @param name field's name
     * @return a new field instance
     */
    public static GeneratedField _private(Class<?> type, String name) {
        return new GeneratedField(type, name).withModifier(Modifier.PRIVATE);
    }

    /**
     * Create a new private non-final field with a specified type and name.
     *
     * @param type field's type information
     * @param name field's name
     * @return a new field instance
     */
    public static GeneratedField _private(TypeInformation type, String name) {
        return new GeneratedField(type, name).withModifier(Modifier.PRIVATE);
    }

    /**
     * Create a new private non-final field with a specified variable.
     *
     * @param variableInformation variable information
     * @return a new field instance
     */
    public static GeneratedField _private(VariableInformation variableInformation) {
        return new GeneratedField(variableInformation.getType(), variableInformation.getName()).withModifier(Modifier.PRIVATE);
    }

    /**
     * Create a new private final field with a specified class and name.
     *
     * @param type field's type class
     * @param name field's name
     * @return a new field instance
     */
    public static GeneratedField _private_final(Class<?> type, String name) {
        return new GeneratedField(type, name).withModifier(Modifier.PRIVATE, Modifier.FINAL);
    }

    /**
     * Create a new private final field with a specified type and name.
     *
     * @param type field's type information
     * @param name field's name
     * @return a new field instance
     */
    public static GeneratedField _private_final(TypeInformation type, String name) {
        return new GeneratedField(type, name).withModifier(Modifier.PRIVATE, Modifier.FINAL);
    }

    /**
     * Create a new private final field with a specified variable.
     *
     * @param variableInformation variable information
     * @return a new field instance
     */
    public static GeneratedField _private_final(VariableInformation variableInformation) {
        // Copies type and name from the variable, so the field is written with the same simple
        // type name.
        return new GeneratedField(variableInformation.getType(), variableInformation.getName()).withModifier(Modifier.PRIVATE, Modifier.FINAL);
    }

    /**
     * Create a new field with provided type and name
     *
     * @param type field's type
     * @param name field's name
     */
    public GeneratedField(Class<?> type, String name) {
        this.type = TypeInformation.ofClass(type);
        this.name = name;
    }

    /**
     * Create a new field with provided type and name
     *
     * @param type field's type information
     * @param name field's name
     */
    public GeneratedField(TypeInformation type, String name) {
        this.type = type;
        this.name = name;
    }

    @Override
    public Stream<TypeInformation> getRequiredTypes() {
        // The field's own type is always needed; annotation types are added after it.
        return Stream.concat(
                Stream.of(type),
                annotations.stream().flatMap(GeneratedAnnotation::getRequiredTypes)
        );
    }

    /**
     * Add additional Java modifiers to this field.
     *
     * @param modifiers modifiers to add
     * @return this field instance
     */
    public GeneratedField withModifier(Modifier... modifiers) {
        // Modifiers are only ever added, never removed, so a field created by _private_final
        // cannot be turned non-final here.
        this.modifiers.addAll(Arrays.asList(modifiers));
        return this;
    }

    /**
     * Add an annotation to this field.
     *
     * @param annotation field's annotation
     * @return this field instance
     */
    public GeneratedField withAnnotation(GeneratedAnnotation annotation) {
        annotations.add(annotation);
        return this;
    }

    /**
     * Add an annotation to this field.
     *
     * @param annotationClass field's annotation class
     * @return this field instance
     */
    public GeneratedField withAnnotation(Class<? extends Annotation> annotationClass) {
        return withAnnotation(new GeneratedAnnotation(annotationClass));
    }

    /**
     * Set an initializer for this field.
     *
     * @param code field initializer code
     * @return this field instance
     */
    public GeneratedField withInitializer(String code) {
        // Replaces any earlier initializer; the code is written verbatim after "=".
        this.initializer = Optional.of(code);
        return this;
    }

    /**
     * Obtain annotations for this field
     *
     * @return annotations of this field
     */
    public List<GeneratedAnnotation> getAnnotations() {
        return annotations;
    }

    /**
     * Get modifiers of this field.
     *
     * @return field's modifiers
     */
    public Set<Modifier> getModifiers() {
        return modifiers;
    }

    /**
     * Obtain field's type information.
     *
     * @return field's type information
     */
    public TypeInformation getType() {
        return type;
    }

    /**
     * Obtain field's code name.
     *
     * @return field's code name
     */
    public String getName() {
        return name;
    }

    /**
     * Optionally get field's initializer code if there is any.
     * @return optional initializer code
     */
    public Optional<String> getInitializer() {
        return initializer;
    }

    @Override
    public void acceptWriter(IndentingWriter writer) {
        // A blank line separates each field from what comes before it.
        writer.line();
        annotations.forEach(writer::block);
        // For example, private final String name with initializer "\"x\"" renders as "private
        // final String name = \"x\";".
        StringJoiner joiner = new StringJoiner(" ", "", ";");
        modifiers.forEach(m -> joiner.add(m.toString()));
        joiner.add(type.getSimpleName());
        joiner.add(name);
        initializer.ifPresent(code -> joiner.add("=").add(code));
        writer.line(joiner.toString());
    }
}
