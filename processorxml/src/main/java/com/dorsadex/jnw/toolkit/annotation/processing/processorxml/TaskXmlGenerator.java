/*
 * Writes one task config XML document: an XML declaration, then a config root of type java holding
 * an indented worker coordinate, the processor id and any extra tags in list order.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.processorxml;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.CodeElement;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;

import java.util.List;

class TaskXmlGenerator {
    private final Arguments arguments;
    private final String processorId;
    private final List<CodeElement> additionalTags;

    TaskXmlGenerator(Arguments arguments, String processorId, List<CodeElement> additionalTags) {
        this.arguments = arguments;
        this.processorId = processorId;
        this.additionalTags = additionalTags;
    }

    void build(IndentingWriter indentingWriter) {
        indentingWriter
                .line("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .line("<config type=\"java\">")
                .indentedBlock(block -> block
                        .formatLine("<worker>%s:%s:%s</worker>", arguments.getGroupId(), arguments.getArtifactId(), arguments.getVersion())
                        .formatLine("<processor>%s</processor>", processorId)
                        .output(o -> additionalTags.forEach(e -> e.acceptWriter(o)))
                )
                .line("</config>");
    }

}
