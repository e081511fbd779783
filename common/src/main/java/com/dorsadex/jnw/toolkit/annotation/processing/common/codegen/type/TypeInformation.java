/*
 * Abstract model of a type for code generation, built either from a runtime Class or from an
 * annotation-processing TypeMirror. The factories map each source to a primitive, array, object or
 * void subclass. Each subclass reports a kind, simple, qualified and package names, and dispatches
 * to a TypeInformationVisitor. The array cases recurse on the component, so every dimension
 * becomes one nested wrapper.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type;

import com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitTypes;

import java.util.Optional;
import java.util.stream.Collectors;

import javax.lang.model.element.TypeElement;
import javax.lang.model.type.ArrayType;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.NoType;
import javax.lang.model.type.PrimitiveType;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.Elements;
import javax.lang.model.util.SimpleTypeVisitor8;

public abstract class TypeInformation {

    public static TypeInformation ofClass(Class<?> cls) {
        // void.class also reports isPrimitive, so it is kept out of the primitive branch and
        // reaches the void branch below.
        if (cls.isPrimitive() && cls != void.class) {
            return new PrimitiveTypeInformation(cls.getSimpleName());
        } else if (cls.isArray()) {
            // The recursion builds one wrapper per dimension, so int[][].class gives
            // Array(Array(Primitive "int")).
            return new ArrayTypeInformation(ofClass(cls.getComponentType()));
        } else if (cls.isAssignableFrom(Void.TYPE)) {
            // Void.TYPE is void.class, and a class is assignable from itself, so void.class
            // arrives here after being kept out of the primitive branch.
            return new VoidTypeInformation();
        } else {
            // A class in the unnamed package has no Package, and that case falls back to an empty
            // package name.
            return new ObjectTypeInformation(
                    cls.getSimpleName(),
                    cls.getCanonicalName(),
                    Optional.ofNullable(cls.getPackage()).map(Package::getName).orElse("")
            );
        }
    }

    public static TypeInformation ofTypeElement(TypeElement typeElement, Elements elements) {
        return ofTypeMirror(typeElement.asType(), elements);
    }

    public static TypeInformation ofArray(TypeInformation componentTypeInformation) {
        return new ArrayTypeInformation(componentTypeInformation);
    }

    /**
     * Converts a compiler TypeMirror with a visitor. Primitive, array, declared and NoType mirrors
     * are handled, and every other kind, such as type variables or wildcards, reaches
     * defaultAction and throws IllegalArgumentException.
     */
    public static TypeInformation ofTypeMirror(TypeMirror type, Elements elements) {
        return type.accept(new SimpleTypeVisitor8<TypeInformation, Void>() {
            @Override
            public TypeInformation visitPrimitive(PrimitiveType t, Void aVoid) {
                // The mirror's string form is the keyword, for example "int".
                return new PrimitiveTypeInformation(t.toString());
            }

            @Override
            public TypeInformation visitArray(ArrayType t, Void aVoid) {
                // Recurses with the same visitor, so nested array dimensions and their element
                // type are converted alike.
                TypeInformation componentTypeInformation = t.getComponentType().accept(this, null);
                return new ArrayTypeInformation(componentTypeInformation);
            }

            @Override
            public TypeInformation visitDeclared(DeclaredType t, Void aVoid) {
                String simpleNameOfVisited = t.asElement().getSimpleName().toString();
                String packageNameOfVisited = elements.getPackageOf(t.asElement()).getQualifiedName().toString();

                // For types that ToolkitTypes.isGenericType accepts, the type arguments are
                // appended to the simple name by their toString, joined as "<A, B>". The qualified
                // name stays the element's bare name, so the import line carries no arguments.
                if (ToolkitTypes.isGenericType(t)) {
                    return new ObjectTypeInformation(
                            simpleNameOfVisited + t.getTypeArguments().stream()
                                    .map(TypeMirror::toString)
                                    .collect(Collectors.joining(", ", "<", ">")),
                            ((TypeElement) t.asElement()).getQualifiedName().toString(),
                            packageNameOfVisited
                    );
                } else {
                    // Here the qualified name is taken from the element's own declared type rather
                    // than from t.
                    return new ObjectTypeInformation(
                            simpleNameOfVisited,
                            t.asElement().asType().toString(),
                            packageNameOfVisited
                    );
                }
            }

            @Override
            public TypeInformation visitNoType(NoType t, Void aVoid) {
                // Every NoType, not only void, is mapped to VoidTypeInformation.
                return new VoidTypeInformation();
            }

            @Override
            protected TypeInformation defaultAction(TypeMirror e, Void aVoid) {
                throw new IllegalArgumentException("Unsupported type: " + e);
            }
        }, null);
    }

    public abstract TypeInformationKind getKind();

    public abstract String getSimpleName();

    /**
     * This is the name used in import lines: empty for primitives and void, and the component's
     * name for arrays.
     */
    public abstract String getQualifiedName();

    public abstract String getPackageName();

    /**
     * Double dispatch: each subclass calls the visitor method for its own kind, so callers avoid
     * instanceof chains.
     */
    public abstract <T> T accept(TypeInformationVisitor<T> visitor);
}
