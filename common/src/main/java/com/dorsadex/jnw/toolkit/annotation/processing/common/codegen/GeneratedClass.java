package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.clause.ExtendsClause;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.clause.ImplementsClause;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.imports.ImportsSection;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Represents a Java class. Available clauses are 'extends' and 'implements'.
 */
public class GeneratedClass implements GeneratedElement {
    private final String name;

    private Optional<String> packageName = Optional.empty();

    private final ExtendsClause extendsClause = new ExtendsClause();
    private final ImplementsClause implementsClause = new ImplementsClause();

    private final List<GeneratedAnnotation> annotations = new ArrayList<>();
    private final List<String> rawAnnotations = new ArrayList<>();
    private final List<GeneratedField> fields = new ArrayList<>();
    private final Map<MethodSignature, GeneratedMethod> methods = new LinkedHashMap<>();

    /**
     * Creates a new class with a provided name.
     *
     * @param name class's name
     */
    public GeneratedClass(String name) {
        this.name = name;
    }

    @Override
    public Stream<TypeInformation> getRequiredTypes() {
        // Collects the types of every part written as a simple name so the imports section can
        // cover them; raw annotations contribute no types and must be fully qualified or imported
        // some other way.
        return Stream.of(
                extendsClause.getRequiredTypes(),
                implementsClause.getRequiredTypes(),
                annotations.stream().flatMap(GeneratedAnnotation::getRequiredTypes),
                fields.stream().flatMap(GeneratedField::getRequiredTypes),
                methods.values().stream().flatMap(GeneratedMethod::getRequiredTypes)
        ).flatMap(Function.identity());
    }

    /**
     * Set a package name of a new class.
     *
     * @param packageName package name
     * @return this class block instance
     */
    public GeneratedClass withPackageName(String packageName) {
        // Replaces any package name set before. The unnamed package's empty name leaves the class
        // without a package line.
        this.packageName = Optional.of(packageName).filter(name -> !name.isEmpty());
        return this;
    }

    /**
     * Provide a class to 'extends' clause of this generated class.
     *
     * @param superClass super class for this class
     * @return this class block instance
     */
    public GeneratedClass withExtends(Class<?> superClass) {
        this.extendsClause.add(superClass);
        return this;
    }

    /**
     * Provide an interface to 'implements' clause of this generated class.
     *
     * @param interfaceClass class for an interface to implement
     * @return this class block instance
     */
    public GeneratedClass withImplements(Class<?> interfaceClass) {
        this.implementsClause.add(interfaceClass);
        return this;
    }

    /**
     * Provide an additional custom annotations to this class.
     *
     * @param annotation annotation to add
     * @return this class block instance
     */
    public GeneratedClass withAnnotation(GeneratedAnnotation annotation) {
        this.annotations.add(annotation);
        return this;
    }

    /**
     * Provide an additional annotations to this class.
     *
     * @param annotationClass annotation class to add
     * @return this class block instance
     */
    public GeneratedClass withAnnotation(Class<? extends Annotation> annotationClass) {
        return withAnnotation(new GeneratedAnnotation(annotationClass));
    }

    /**
     * Provide a custom string annotation to this class's definition.
     *
     * @param annotation raw annotation
     * @return this class block instance
     */
    public GeneratedClass withRawAnnotation(String annotation) {
        this.rawAnnotations.add(annotation);
        return this;
    }

    /**
     * Provide a field to this class.
     *
     * @param field field instance that describes this field
     * @return this class block instance
     */
    public GeneratedClass withField(GeneratedField field) {
        this.fields.add(field);
        return this;
    }

    /**
     * Provide a method to this class.
     *
     * @param method method instance that describe this method
     * @return this class block instance
     */
    public GeneratedClass withMethod(GeneratedMethod method) {
        // Methods are keyed by name plus parameter names and types, so adding the same signature
        // twice is rejected rather than silently overwriting the first.
        if(this.methods.containsKey(method.getSignature())) {
            throw new IllegalArgumentException("Duplicate method signature: " + method.getSignature());
        }
        this.methods.put(method.getSignature(), method);
        return this;
    }

    /**
     * Get a class's simple name.
     *
     * @return simple class name
     */
    public String getName() {
        return name;
    }

    /**
     * Get optional package name of this class.
     *
     * @return optional package name
     */
    public Optional<String> getPackageName() {
        return packageName;
    }

    /**
     * Get instance of extends clause for this class.
     *
     * @return extends clause for this class
     */
    public ExtendsClause getExtendsClause() {
        return extendsClause;
    }

    /**
     * Get an instance of implements clause for this class.
     *
     * @return implements clause for this class
     */
    public ImplementsClause getImplementsClause() {
        return implementsClause;
    }

    /**
     * Get a list of additional custom annotations for this class.
     *
     * @return custom annotations
     */
    public List<GeneratedAnnotation> getAnnotations() {
        // Returns the live list, so changes made through it affect the output.
        return annotations;
    }

    /**
     * Get a list of raw custom annotations for this class.
     *
     * @return raw custom annotations
     */
    public List<String> getRawAnnotations() {
        return rawAnnotations;
    }

    /**
     * Get a list of fields of this class.
     *
     * @return fields list
     */
    public List<GeneratedField> getFields() {
        return fields;
    }

    /**
     * Get a map of methods of this class.
     *
     * @return map of methods
     */
    public Map<MethodSignature, GeneratedMethod> getMethods() {
        return methods;
    }

    /**
     * Find if a specified method is a part of this class.
     *
     * @param methodSignature method signature
     * @return whether this method is a part of the class
     */
    public boolean hasMethod(MethodSignature methodSignature) {
        return methods.containsKey(methodSignature);
    }

    /**
     * Find if a field with a specified name is a part of this class.
     *
     * @param name field's name
     * @return whether this field is a part of the class
     */
    public boolean hasField(String name) {
        // Linear scan by name; fields are not deduplicated, so two fields with the same name can
        // both be added.
        return fields.stream().anyMatch(f -> Objects.equals(f.getName(), name));
    }

    @Override
    public void acceptWriter(IndentingWriter writer) {
        // The package line comes first and is followed by a blank line, as Java source requires.
        packageName.ifPresent(pkg -> writer
                .formatLine("package %s;", pkg)
                .line()
        );
        // Imports are computed from the whole class before anything else is written; the package
        // name is passed so the imports section can take it into account, with an empty string
        // when there is none.
        ImportsSection.of(this.getRequiredTypes(), packageName.orElse("")).accept(writer);
        // Typed annotations are written before raw ones, regardless of the order they were added.
        annotations.forEach(writer::block);
        rawAnnotations.forEach(writer::line);

        StringJoiner joiner = new StringJoiner(" ");
        // The class is always written as public, with its name and optional extends and implements
        // clauses joined by single spaces.
        joiner.add("public").add("class").add(name);
        extendsClause.asString().ifPresent(joiner::add);
        implementsClause.asString().ifPresent(joiner::add);
        joiner.add("{");
        writer.line(joiner.toString());

        // Fields are written before methods, each in insertion order.
        fields.forEach(writer::indentedBlock);

        methods.values().forEach(writer::indentedBlock);

        writer.line("}");
    }
}
