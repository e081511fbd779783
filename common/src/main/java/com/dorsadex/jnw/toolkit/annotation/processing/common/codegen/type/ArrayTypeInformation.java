/*
 * Describes an array type by wrapping its component type. The names and the package come from the
 * component, and only the simple name adds brackets. A two-dimensional int array is therefore two
 * nested wrappers around a primitive, with simple name "int[][]". Equality and hashing depend only
 * on the component.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type;

import java.util.Objects;
import java.util.StringJoiner;

public final class ArrayTypeInformation extends TypeInformation {

    /**
     * The component can itself be an ArrayTypeInformation, one wrapper per dimension.
     */
    private final TypeInformation componentTypeInformation;

    public ArrayTypeInformation(TypeInformation componentTypeInformation) {
        this.componentTypeInformation = componentTypeInformation;
    }

    public TypeInformation getComponentTypeInformation() {
        return componentTypeInformation;
    }

    @Override
    public TypeInformationKind getKind() {
        return TypeInformationKind.ARRAY;
    }

    @Override
    public String getSimpleName() {
        // Adds one pair of brackets per level, so a String component gives "String[]".
        return componentTypeInformation.getSimpleName() + "[]";
    }

    @Override
    public String getQualifiedName() {
        // Returns the component's qualified name without brackets, which is what an import line
        // needs. For an array of primitives this is the empty string.
        return componentTypeInformation.getQualifiedName();
    }

    /**
     * Lets TypeRequiresImport and ImportsSection treat the array like its component when filtering
     * on package.
     */
    @Override
    public String getPackageName() {
        return componentTypeInformation.getPackageName();
    }

    @Override
    public <T> T accept(TypeInformationVisitor<T> visitor) {
        return visitor.visitArrayType(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ArrayTypeInformation that = (ArrayTypeInformation) o;
        return Objects.equals(componentTypeInformation, that.componentTypeInformation);
    }

    @Override
    public int hashCode() {
        return Objects.hash(componentTypeInformation);
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", ArrayTypeInformation.class.getSimpleName() + "[", "]")
                .add("componentTypeInformation=" + componentTypeInformation)
                .toString();
    }
}
