package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.clause.ThrowsClause;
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
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.lang.model.element.Modifier;

/**
 * Represents a Java class's method.
 */
public class GeneratedMethod implements GeneratedElement {
    private final List<GeneratedAnnotation> annotations = new ArrayList<>();
    private final List<String> rawAnnotations = new ArrayList<>();
    /**
     * Sorted by enum order, so "public static" is written in that order regardless of the call
     * order.
     */
    private final Set<Modifier> modifiers = new TreeSet<>();
    private final List<String> typeParameters = new ArrayList<>();
    /**
     * When empty, the method is written with void as its return type.
     */
    private Optional<TypeInformation> returnType = Optional.empty();
    private final MethodSignature signature;
    private final ThrowsClause throwsClause = new ThrowsClause();
    /**
     * When empty, the method is written as "{" then "}" with nothing between.
     */
    private Optional<GeneratedMethodBody> body = Optional.empty();

    /**
     * Create a public method instance.
     *
     * @param name method's name
     * @param parameters parameters
     * @return a new method instance
     */
    public static GeneratedMethod _public(String name, VariableInformation ... parameters) {
        return new GeneratedMethod(MethodSignature.builder(name)
                .withParameters(parameters)
                .build()
        ).withModifier(Modifier.PUBLIC);
    }

    /**
     * Create a public method instance.
     *
     * @param returnType method's return type class
     * @param name method's name
     * @param parameters parameters
     * @return a new method instance
     */
    public static GeneratedMethod _public(Class<?> returnType, String name, VariableInformation ... parameters) {
        return new GeneratedMethod(MethodSignature.builder(name)
                .withParameters(parameters)
                .build()
        ).withModifier(Modifier.PUBLIC).withReturnType(returnType);
    }

    /**
     * Create a public method instance.
     *
     * @param returnType method's return type information
     * @param name method's name
     * @param parameters parameters
     * @return a new method instance
     */
    public static GeneratedMethod _public(TypeInformation returnType, String name, VariableInformation ... parameters) {
        return new GeneratedMethod(MethodSignature.builder(name)
                .withParameters(parameters)
                .build()
        ).withModifier(Modifier.PUBLIC).withReturnType(returnType);
    }

    /**
     * Create a private method instance.
     *
     * @param name method's name
     * @param parameters parameters
     * @return a new method instance
     */
    public static GeneratedMethod _private(String name, VariableInformation ... parameters) {
        return new GeneratedMethod(MethodSignature.builder(name)
                .withParameters(parameters)
                .build()
        ).withModifier(Modifier.PRIVATE);
    }

    /**
     * Create a private method instance.
     *
     * @param returnType method's return type class
     * @param name method's name
     * @param parameters parameters
     * @return a new method instance
     */
    public static GeneratedMethod _private(Class<?> returnType, String name, VariableInformation ... parameters) {
        return new GeneratedMethod(MethodSignature.builder(name)
                .withParameters(parameters)
                .build()
        ).withModifier(Modifier.PRIVATE).withReturnType(returnType);
    }

    /**
     * Create a private method instance.
     *
     * @param returnType method's return type information
     * @param name method's name
     * @param parameters parameters
     * @return a new method instance
     */
    public static GeneratedMethod _private(TypeInformation returnType, String name, VariableInformation ... parameters) {
        return new GeneratedMethod(MethodSignature.builder(name)
                .withParameters(parameters)
                .build()
        ).withModifier(Modifier.PRIVATE).withReturnType(returnType);
    }

    /**
     * Create a new method instance with a provided signature.
     *
     * @param signature method signature
     */
    public GeneratedMethod(MethodSignature signature) {
        this.signature = signature;
    }

    @Override
    public Stream<TypeInformation> getRequiredTypes() {
        // Covers return type, parameter types, thrown types, annotation types and body types; raw
        // annotations and type parameter strings add no imports.
        return Stream.of(
                returnType.map(Stream::of).orElseGet(Stream::empty),
                signature.getRequiredTypes(),
                throwsClause.getRequiredTypes(),
                annotations.stream().flatMap(GeneratedAnnotation::getRequiredTypes),
                body.map(GeneratedMethodBody::getRequiredTypes).orElseGet(Stream::empty)
        ).flatMap(Function.identity());
    }

    /**
     * Add a return type to this method.
     *
     * @param returnType returned class for this method
     * @return this method instance
     */
    public GeneratedMethod withReturnType(Class<?> returnType) {
        this.returnType = Optional.of(TypeInformation.ofClass(returnType));
        return this;
    }

    /**
     * Add a return type to this method.
     *
     * @param returnType returned type information for this method
     * @return this method instance
     */
    public GeneratedMethod withReturnType(TypeInformation returnType) {
        // Replaces any return type set before.
        this.returnType = Optional.of(returnType);
        return this;
    }

    /**
     * Add a throws clause to this method.
     *
     * @param throwsClass throwable class
     * @return this method instance
     */
    public GeneratedMethod withThrows(Class<? extends Throwable> throwsClass) {
        this.throwsClause.add(throwsClass);
        return this;
    }

    /**
     * Add an additional annotation to this method.
     *
     * @param annotation annotation definition
     * @return this method instance
     */
    public GeneratedMethod withAnnotation(GeneratedAnnotation annotation) {
        this.annotations.add(annotation);
        return this;
    }

    /**
     * Add an additional annotation to this method.
     *
     * @param annotationClass custom annotation class
     * @return this method instance
     */
    public GeneratedMethod withAnnotation(Class<? extends Annotation> annotationClass) {
        return withAnnotation(new GeneratedAnnotation(annotationClass));
    }

    /**
     * Add an additional raw annotation to this method.
     *
     * @param annotation raw annotation definition
     * @return this method instance
     */
    public GeneratedMethod withRawAnnotation(String annotation) {
        this.rawAnnotations.add(annotation);
        return this;
    }

    /**
     * Provide a body for this method.
     *
     * @param body method's body
     * @return this method instance
     */
    public GeneratedMethod withBody(GeneratedMethodBody body) {
        // Replaces any body set before.
        this.body = Optional.of(body);
        return this;
    }

    /**
     * Set method's modifier i.e. 'public'.
     * @param modifiers modifier to set
     * @return this method instance
     */
    public GeneratedMethod withModifier(Modifier ... modifiers) {
        this.modifiers.addAll(Arrays.asList(modifiers));
        return this;
    }

    /**
     * Set type parameter for this method. Example: {@code <T extends Serializable>}
     *
     * @param parameters string presentation of the type parameter
     * @return this method instance
     */
    public GeneratedMethod withTypeParameter(String ... parameters) {
        // Type parameters are plain strings; types they mention are not added to the imports.
        this.typeParameters.addAll(Arrays.asList(parameters));
        return this;
    }

    /**
     * Mark this method as an override
     *
     * @return this method instance
     */
    public GeneratedMethod override() {
        // Override is in java.lang, and it is still reported as a required type through the
        // annotation.
        return withAnnotation(Override.class);
    }

    /**
     * List of additional annotations of this method.
     *
     * @return list of annotations
     */
    public List<GeneratedAnnotation> getAnnotations() {
        return annotations;
    }

    /**
     * Get the set of method's modifiers.
     *
     * @return this method's modifiers
     */
    public Set<Modifier> getModifiers() {
        return modifiers;
    }

    /**
     * List of type parameters used by this method.
     *
     * @return list of type parameters
     */
    public List<String> getTypeParameters() {
        return typeParameters;
    }

    /**
     * Get optional return type of this method.
     *
     * @return optional return type
     */
    public Optional<TypeInformation> getReturnType() {
        return returnType;
    }

    /**
     * Get this method's signature.
     *
     * @return method signature
     */
    public MethodSignature getSignature() {
        return signature;
    }

    /**
     * Get this method's throws clause.
     *
     * @return throws clause
     */
    public ThrowsClause getThrowsClause() {
        return throwsClause;
    }

    /**
     * Get optional instance of method's body.
     *
     * @return optional method's body
     */
    public Optional<GeneratedMethodBody> getBody() {
        return body;
    }

    @Override
    public void acceptWriter(IndentingWriter writer) {
        // A blank line separates each method from the preceding member.
        writer.line();
        annotations.forEach(writer::block);
        rawAnnotations.forEach(writer::line);
        StringJoiner joiner = new StringJoiner(" ");
        modifiers.forEach(m -> joiner.add(m.toString()));
        // For example, type parameters "T" and "U extends Number" render as "<T, U extends
        // Number>" between the modifiers and the return type.
        if(!typeParameters.isEmpty()) {
            joiner.add(typeParameters.stream().collect(Collectors.joining(", ", "<", ">")));
        }
        // void is used when no return type was set.
        joiner.add(returnType.orElseGet(() -> TypeInformation.ofClass(void.class)).getSimpleName());
        joiner.add(signature.asString());
        throwsClause.asString().ifPresent(joiner::add);
        joiner.add("{");
        writer.line(joiner.toString());
        // The body is written one level deeper than the signature line.
        body.ifPresent(writer::indentedBlock);
        writer.line("}");
    }
}
