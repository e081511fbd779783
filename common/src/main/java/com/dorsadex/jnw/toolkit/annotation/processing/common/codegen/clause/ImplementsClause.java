package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.clause;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;

/**
 * Section in the class definition containing information about
 * API the class implements.
 */
public class ImplementsClause extends GeneratedClause {

    public ImplementsClause() {
        super("implements");
    }

    /**
     * Same as the base add, taking a Class directly; the first add of a type fixes its place in
     * the list.
     */
    public void add(Class<?> clazz) {
        super.add(TypeInformation.ofClass(clazz));
    }

}
