/*
 * Holds a keyword and an insertion-ordered set of types, and renders them as one clause such as
 * "extends A, B", or as nothing when no type was added. Subclasses supply the keyword and add
 * types, while getRequiredTypes exposes the same set so the types can be collected as
 * dependencies.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.clause;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.DependsOnTypes;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Base class for classes representing different sections in the
 * class definitions.
 */
public class GeneratedClause implements DependsOnTypes {

    /**
     * LinkedHashSet keeps the order of first addition and ignores a type equal to one already
     * added.
     */
    protected final Set<TypeInformation> types = new LinkedHashSet<>();

    protected final String keyword;

    protected GeneratedClause(String keyword) {
        this.keyword = keyword;
    }

    public boolean isEmpty() {
        return types.isEmpty();
    }

    @Override
    public Stream<TypeInformation> getRequiredTypes() {
        return types.stream();
    }

    public void add(TypeInformation type) {
        types.add(type);
    }

    public Optional<String> asString() {
        if (types.isEmpty()) {
            return Optional.empty();
        }
        // With keyword "implements" and types A then B, this yields "implements A, B", joining the
        // simple names after the keyword and a space.
        return Optional.of(types.stream().map(TypeInformation::getSimpleName).collect(Collectors.joining(", ", keyword + " ", "")));
    }

}
