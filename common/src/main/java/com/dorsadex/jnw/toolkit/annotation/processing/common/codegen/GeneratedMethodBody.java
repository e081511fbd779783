/*
 * Gives method bodies a default of no required types, so a body that only writes code adds nothing
 * to the imports.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;

import java.util.stream.Stream;

/**
 * Represents a method body definition.
 */
public interface GeneratedMethodBody extends GeneratedElement {
    @Override
    default Stream<TypeInformation> getRequiredTypes() {
        return Stream.empty();
    }
}
