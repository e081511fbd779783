/*
 * Decides whether a type needs an import statement and serves as a stream Predicate by routing
 * test through accept. Primitives and void never need one, and arrays follow their innermost
 * component. Object types need one unless their qualified or package name is empty or their
 * package is java.lang.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type;

import java.util.Objects;
import java.util.function.Predicate;

public class TypeRequiresImport implements TypeInformationVisitor<Boolean>, Predicate<TypeInformation> {

    @Override
    public boolean test(TypeInformation typeInformation) {
        // Unboxing the visitor's Boolean: every visit method here returns a literal or a boolean
        // expression, so it is never null.
        return typeInformation.accept(this);
    }

    @Override
    public Boolean visitPrimitiveType(PrimitiveTypeInformation t) {
        return false;
    }

    @Override
    public Boolean visitObjectType(ObjectTypeInformation t) {
        // java.lang.String returns false, while java.lang.reflect.Method returns true, because the
        // package must equal "java.lang" exactly. A class in the unnamed package has an empty
        // package and returns false.
        return !t.getQualifiedName().isEmpty() &&
                !t.getPackageName().isEmpty() &&
                !Objects.equals(t.getPackageName(), "java.lang");
    }

    @Override
    public Boolean visitArrayType(ArrayTypeInformation t) {
        // Unwraps one dimension per call, so a two-dimensional int array ends at the primitive
        // visit and returns false.
        return test(t.getComponentTypeInformation());
    }

    @Override
    public Boolean visitVoidType(VoidTypeInformation t) {
        return false;
    }
}
