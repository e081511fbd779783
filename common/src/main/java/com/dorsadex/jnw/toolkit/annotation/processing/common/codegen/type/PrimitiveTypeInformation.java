/*
 * Describes a primitive type by its keyword alone, with empty qualified and package names, so it
 * never produces an import. Two instances are equal when their keywords match.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type;

import java.util.Objects;
import java.util.StringJoiner;

public final class PrimitiveTypeInformation extends TypeInformation {

    /**
     * Holds the keyword, such as "int", as given by Class.getSimpleName or PrimitiveType.toString
     * in TypeInformation's factories.
     */
    private final String simpleName;

    public PrimitiveTypeInformation(String simpleName) {
        this.simpleName = simpleName;
    }

    @Override
    public TypeInformationKind getKind() {
        return TypeInformationKind.PRIMITIVE;
    }

    @Override
    public String getSimpleName() {
        return simpleName;
    }

    @Override
    public String getQualifiedName() {
        // The empty name is inherited by any array over this primitive through
        // ArrayTypeInformation.getQualifiedName.
        return "";
    }

    @Override
    public String getPackageName() {
        // With an empty package, the filter in ImportsSection.of never removes a primitive by
        // package match, so TypeRequiresImport is what excludes it.
        return "";
    }

    @Override
    public <T> T accept(TypeInformationVisitor<T> visitor) {
        return visitor.visitPrimitiveType(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PrimitiveTypeInformation that = (PrimitiveTypeInformation) o;
        return Objects.equals(simpleName, that.simpleName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(simpleName);
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", PrimitiveTypeInformation.class.getSimpleName() + "[", "]")
                .add("simpleName='" + simpleName + "'")
                .toString();
    }
}
