package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Represents a Java method signature.
 */
public final class MethodSignature implements DependsOnTypes {
    private final String name;
    /**
     * Keyed by parameter name, so a repeated name replaces the earlier type instead of adding a
     * second parameter.
     */
    private final Map<String, TypeInformation> parameters;

    /**
     * Creates a new method signature builder.
     *
     * @return method signature builder
     */
    public static Builder builder(String name) {
        return new Builder(name);
    }

    private MethodSignature(String name, Map<String, TypeInformation> parameters) {
        this.name = name;
        // Copies the builder's map so later builder calls do not change a signature already built.
        this.parameters = new LinkedHashMap<>(parameters);
    }

    /**
     * Get method's code name.
     *
     * @return method's code name
     */
    public String getName() {
        return name;
    }

    @Override
    public Stream<TypeInformation> getRequiredTypes() {
        return parameters.values().stream();
    }

    /**
     * Method signature code presentation
     *
     * @return string presentation of method signature
     */
    public String asString() {
        // For example, name "run" with parameters (String a, int b) renders as "run(String a, int
        // b)".
        return String.format("%s(%s)",
                name,
                parameters.entrySet().stream()
                        .map(e -> String.format("%s %s", e.getValue().getSimpleName(), e.getKey()))
                        .collect(Collectors.joining(", "))
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MethodSignature that = (MethodSignature) o;
        // Parameter names and types both take part in equality, and map equality ignores order, so
        // signatures differing only in parameter order compare equal.
        return Objects.equals(name, that.name) &&
                Objects.equals(parameters, that.parameters);
    }

    @Override
    public int hashCode() {

        return Objects.hash(name, parameters);
    }

    @Override
    public String toString() {
        return MethodSignature.class.getSimpleName() + "[" + asString() + "]";
    }

    /**
     * Creates new method signature instances.
     */
    public static final class Builder {
        private final String name;
        private final Map<String, TypeInformation> parameters = new LinkedHashMap<>();

        private Builder(String name) {
            this.name = name;
        }

        /**
         * Add a parameter to the method signature.
         *
         * @param type parameter type
         * @param name name for this parameter
         * @return this builder instance
         */
        public Builder withParameter(TypeInformation type, String name) {
            // Map key is the name, so adding a parameter under an existing name replaces its type
            // but keeps its original position.
            this.parameters.put(name, type);
            return this;
        }

        /**
         * Add a parameter to the method signature.
         *
         * @param type parameter type class
         * @param name name for this parameter
         * @return this builder instance
         */
        public Builder withParameter(Class<?> type, String name) {
            this.parameters.put(name, TypeInformation.ofClass(type));
            return this;
        }

        public Builder withParameter(VariableInformation parameter) {
            this.parameters.put(parameter.getName(), parameter.getType());
            return this;
        }

        public Builder withParameters(VariableInformation ... parameters) {
            for(VariableInformation parameter: parameters) {
                withParameter(parameter);
            }
            return this;
        }

        /**
         * Build method signature instance.
         *
         * @return method signature instance
         */
        public MethodSignature build() {
            return new MethodSignature(this.name, this.parameters);
        }
    }
}
