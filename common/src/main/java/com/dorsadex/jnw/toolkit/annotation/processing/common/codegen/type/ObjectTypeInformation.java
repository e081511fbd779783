/*
 * Holds the three names of a class or interface type as an immutable value, reports the OBJECT
 * kind and sends visitors to their object-type case. Equality and hashing use all three names, so
 * equal descriptions work as map keys and set members.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type;

import java.util.Objects;
import java.util.StringJoiner;

/**
 * Describes a class or interface. The simple name is what the generated code writes, and may carry
 * type arguments; the qualified and package names are what its import needs.
 */
public final class ObjectTypeInformation extends TypeInformation {

    /**
     * May carry type arguments, so List<String> and List<Integer> with one qualified name are
     * unequal values.
     */
    private final String simpleName;
    private final String qualifiedName;
    private final String packageName;

    public ObjectTypeInformation(String simpleName, String qualifiedName, String packageName) {
        this.simpleName = simpleName;
        this.qualifiedName = qualifiedName;
        this.packageName = packageName;
    }

    @Override
    public TypeInformationKind getKind() {
        return TypeInformationKind.OBJECT;
    }

    @Override
    public String getSimpleName() {
        return simpleName;
    }

    @Override
    public String getQualifiedName() {
        return qualifiedName;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public <T> T accept(TypeInformationVisitor<T> visitor) {
        // Passes itself typed as ObjectTypeInformation, so the visitor needs no cast.
        return visitor.visitObjectType(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ObjectTypeInformation that = (ObjectTypeInformation) o;
        // Objects.equals lets null names compare without throwing, two nulls counting as equal.
        return Objects.equals(simpleName, that.simpleName) &&
                Objects.equals(qualifiedName, that.qualifiedName) &&
                Objects.equals(packageName, that.packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(simpleName, qualifiedName, packageName);
    }

    @Override
    public String toString() {
        // Prints, for example, ObjectTypeInformation[simpleName='List<String>',
        // qualifiedName='java.util.List', packageName='java.util'] for diagnostics.
        return new StringJoiner(", ", ObjectTypeInformation.class.getSimpleName() + "[", "]")
                .add("simpleName='" + simpleName + "'")
                .add("qualifiedName='" + qualifiedName + "'")
                .add("packageName='" + packageName + "'")
                .toString();
    }
}
