package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type;

/**
 * Describes the absence of a type, as the return type of a void method. It has no package and
 * needs no import.
 */
public final class VoidTypeInformation extends TypeInformation {

    @Override
    public TypeInformationKind getKind() {
        return TypeInformationKind.VOID;
    }

    @Override
    public String getSimpleName() {
        return "void";
    }

    @Override
    public String getQualifiedName() {
        return "";
    }

    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public <T> T accept(TypeInformationVisitor<T> visitor) {
        return visitor.visitVoidType(this);
    }

    @Override
    public boolean equals(Object o) {
        // Every instance equals every other, since there is no state to compare.
        return o != null && getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        // A constant hash keeps all instances in one bucket, consistent with equals.
        return VoidTypeInformation.class.hashCode();
    }

    @Override
    public String toString() {
        return VoidTypeInformation.class.getSimpleName();
    }
}
