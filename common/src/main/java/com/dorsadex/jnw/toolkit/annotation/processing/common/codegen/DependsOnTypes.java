package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;

import java.util.stream.Stream;

/**
 * Required for a Java code element that may depend on a set of type imports. Used to construct an 'imports' section for Java source file.
 */
public interface DependsOnTypes {
    /**
     * Get a stream of required types for this Java element.
     *
     * @return stream of required java types
     */
    Stream<TypeInformation> getRequiredTypes();
}
