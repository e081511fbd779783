/*
 * Adapts one CodeElement into a method body by passing both the writing of code and the list of
 * required import types straight to that element, so a GeneratedMethod can hold it like any other
 * body.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.CodeElement;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;

import java.util.stream.Stream;

public class CodeElementMethodBody implements GeneratedMethodBody {

    private final CodeElement codeElement;

    public CodeElementMethodBody(CodeElement codeElement) {
        this.codeElement = codeElement;
    }

    @Override
    public void acceptWriter(IndentingWriter writer) {
        codeElement.acceptWriter(writer);
    }

    @Override
    public Stream<TypeInformation> getRequiredTypes() {
        return codeElement.getRequiredTypes();
    }
}
