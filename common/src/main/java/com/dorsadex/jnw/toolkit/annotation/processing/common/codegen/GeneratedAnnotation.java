package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;

import java.lang.annotation.Annotation;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Represents an annotation on a Java element (class, field or method).
 */
public class GeneratedAnnotation implements GeneratedElement {
    private final TypeInformation type;

    private Optional<String> value = Optional.empty();
    private final Map<String, String> parameters = new LinkedHashMap<>();

    /**
     * Create a new annotation instance with a provided annotation type.
     *
     * @param type annotation type
     */
    public GeneratedAnnotation(Class<? extends Annotation> type) {
        this.type = TypeInformation.ofClass(type);
    }

    @Override
    public Stream<TypeInformation> getRequiredTypes() {
            return Stream.of(type);
    }

    /**
     * Get annotation's type.
     *
     * @return annotation's type
     */
    public TypeInformation getType() {
        return type;
    }

    /**
     * Set unnamed value of this annotation. Example: @GeneratedAnnotation(5).withValue("5").
     * This is mutually exclusive with {@link #withParameter(String, String)} and will throw an exception if parameters are already provided.
     *
     * @param value string representation of the annotation's value
     * @return this annotation instance
     */
    public GeneratedAnnotation withValue(String value) {
        // A value cannot be set once a named parameter exists, since the generated annotation
        // would mix both forms.
        if(!parameters.isEmpty()) {
            throw new IllegalArgumentException("generated annotation already have a parameter; parameters and value are mutually exclusive");
        }
        this.value = Optional.of(value);
        return this;
    }

    /**
     * Set unnamed quoted value of this annotation. Example: @GeneratedAnnotation("test").withValue("test").
     * This is mutually exclusive with {@link #withParameter(String, String)} and will throw an exception if parameters are already provided.
     *
     * @param value string representation of the annotation's value
     * @return this annotation instance
     */
    public GeneratedAnnotation withValueQuoted(String value) {
        // Only wraps the text in double quotes; inner quotes or backslashes are not escaped.
        return withValue("\"" + value + "\"");
    }

    /**
     * Set a named parameter of this annotation. Example: @GeneratedAnnotation(numberOfEntries = 5).withParameter("numberOfEntries", "5").
     * This is mutually exclusive with {@link #withValue(String)} and will throw an exception if a value is already provided.
     *
     * @param name name or the parameter
     * @param value string representation of the parameter's value
     * @return this annotation instance
     */
    public GeneratedAnnotation withParameter(String name, String value) {
        // Any value set earlier forbids named parameters, keeping the two forms mutually
        // exclusive.
        if(this.value.isPresent()) {
            throw new IllegalArgumentException("generated annotation already have a value; parameters and value are mutually exclusive");
        }
        // Setting the same name twice replaces the earlier value, and the insertion order set by
        // the first call is kept for output.
        parameters.put(name, value);
        return this;
    }

    /**
     * Set a named parameter with quoted string value of this annotation. Example: @GeneratedAnnotation(name = "test").withParameter("name", "test").
     * This is mutually exclusive with {@link #withValue(String)} and will throw an exception if a value is already provided.
     *
     * @param name name or the parameter
     * @param value string representation of the parameter's value
     * @return this annotation instance
     */
    public GeneratedAnnotation withParameterQuoted(String name, String value) {
        return withParameter(name, "\"" + value + "\"");
    }

    @Override
    public void acceptWriter(IndentingWriter writer) {
        // Parameters take priority; with neither parameters nor a value the bare form "@Name" is
        // written.
        if(!parameters.isEmpty()) {
            String parametersString = parameters.entrySet().stream()
                    .map(e -> String.format("%s = %s", e.getKey(), e.getValue()))
                    .collect(Collectors.joining(", "));
            writer.formatLine("@%s(%s)", type.getSimpleName(), parametersString);
        } else {
            writer.formatLine("@%s%s",
                    type.getSimpleName(),
                    value.map(v -> String.format("(%s)", v)).orElse("")
            );
        }
    }
}
