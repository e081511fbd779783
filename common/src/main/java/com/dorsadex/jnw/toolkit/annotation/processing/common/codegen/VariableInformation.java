/*
 * Pairs a type with a name and turns the pair into generated code: a constructor-call declaration,
 * a return statement, or a field with a constructor-call initializer. Each CodeLine produced
 * carries the type along with its text.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.CodeLine;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;

import java.util.StringJoiner;

public class VariableInformation {
    private final TypeInformation type;
    private final String name;

    public VariableInformation(TypeInformation type, String name) {
        this.type = type;
        this.name = name;
    }

    public VariableInformation(Class<?> type, String name) {
        this.type = TypeInformation.ofClass(type);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public TypeInformation getType() {
        return type;
    }

    /**
     * The declared and constructed types both use the simple name; for example, args "a" and "b"
     * on type Foo named x give "Foo x = new Foo(a, b);", and no args give "new Foo()".
     */
    public CodeLine asDeclaration(String ... args) {
        return new CodeLine(
                String.format("%s %s = new %s(%s);",
                        type.getSimpleName(), name, type.getSimpleName(), String.join(", ", args)
                ),
                type
        );
    }

    public CodeLine asFinalDeclaration(String ... args) {
        return new CodeLine(
                String.format("final %s %s = new %s(%s);",
                        type.getSimpleName(), name, type.getSimpleName(), String.join(", ", args)
                ),
                type
        );
    }

    /**
     * The type is attached to this line even though only the name appears in the text.
     */
    public CodeLine asReturn() {
        return new CodeLine(
                String.format("return %s;", name),
                type
        );
    }

    /**
     * The field starts with no modifiers; callers add them through withModifier.
     */
    public GeneratedField asField(String ... args) {
        return new GeneratedField(type, name).withInitializer(String.format("new %s(%s)", type.getSimpleName(), String.join(", ", args)));
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", VariableInformation.class.getSimpleName() + "[", "]")
                .add("name='" + name + "'")
                .add("type=" + type)
                .toString();
    }
}
