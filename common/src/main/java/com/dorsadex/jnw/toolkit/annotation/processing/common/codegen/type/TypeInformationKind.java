/*
 * Tag returned by TypeInformation.getKind, one constant for each of the four subclasses.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type;

public enum TypeInformationKind {
    VOID,
    PRIMITIVE,
    OBJECT,
    ARRAY
}
