package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.clause;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;

/**
 * Section in the class definition containing information about
 * API the class extends.
 */
public class ExtendsClause extends GeneratedClause {

    public ExtendsClause() {
        super("extends");
    }

    /**
     * Wraps the class in a TypeInformation so it shows in the clause text and in the types the
     * clause requires.
     */
    public void add(Class<?> clazz) {
        super.add(TypeInformation.ofClass(clazz));
    }

}
