package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.clause;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;

/**
 * Section in method definition containing information about
 * exceptions this method throws.
 */
public class ThrowsClause extends GeneratedClause {

    public ThrowsClause() {
        super("throws");
    }

    /**
     * The bound limits the clause to Throwable subclasses when a Class is passed.
     */
    public void add(Class<? extends Throwable> clazz) {
        super.add(TypeInformation.ofClass(clazz));
    }

}
