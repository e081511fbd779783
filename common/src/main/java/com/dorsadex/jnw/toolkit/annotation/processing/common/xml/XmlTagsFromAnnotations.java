/*
 * Builds the generated lines of XML tags for an element's annotations. getXmlTags keeps each
 * annotation on the element, including inherited ones, whose type carries a RepresentsXml
 * meta-annotation, and passes it with that meta-annotation to toXml. toXml turns the annotation's
 * element values into one tag: its name, its attributes and an optional body.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.xml;

import com.dorsadex.jnw.toolkit.annotation.RepresentsXml;
import com.dorsadex.jnw.toolkit.annotation.processing.common.ToolkitAnnotations;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.CodeBlock;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.CodeElement;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.CodeFragment;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock.CodeLine;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.ToolkitProcessingEnvironment;
import com.dorsadex.jnw.toolkit.annotation.processing.common.util.ToolkitCollections;
import com.dorsadex.jnw.toolkit.annotation.processing.common.visitor.AnnotationValueToStringVisitor;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;

/**
 * Generates code for constructing XML tags on annotations of the element.
 */
public class XmlTagsFromAnnotations {

    private final ToolkitProcessingEnvironment processingEnvironment;


    public XmlTagsFromAnnotations(ToolkitProcessingEnvironment processingEnvironment) {
        this.processingEnvironment = processingEnvironment;
    }


    /**
     * Annotations without the RepresentsXml marker are dropped, so an element with none yields an
     * empty list. The other tags keep the order in which the annotations were reported.
     */
    public List<CodeElement> getXmlTags(Element element) {
        return processingEnvironment.getElementUtils().getAllAnnotationMirrors(element).stream()
                .flatMap(annotationMirror -> ToolkitAnnotations.getAnnotationMirror(
                        annotationMirror.getAnnotationType().asElement(), RepresentsXml.class)
                        .map(representsXml -> toXml(annotationMirror, representsXml))
                        .map(Stream::of)
                        .orElseGet(Stream::empty))
                .collect(Collectors.toList());
    }

    private CodeElement toXml(AnnotationMirror xmlAnnotation, AnnotationMirror representsXmlAnnotation) {
        // A tag name that is absent or blank after trimming falls back to the annotation's simple
        // name with its first letter lowercased, so NonNull becomes nonNull.
        String tagName = ToolkitAnnotations.getAnnotationValue(representsXmlAnnotation, RepresentsXml.TAG_NAME_ATTRIBUTE)
                .filter(s -> !s.trim().isEmpty())
                .orElseGet(() -> {
                    String typeName = xmlAnnotation.getAnnotationType().asElement().getSimpleName().toString();
                    return typeName.substring(0, 1).toLowerCase(Locale.ROOT) + typeName.substring(1);
                });
        // Defaults are included, so an element that was not written out still gives an attribute.
        Map<String, String> annotationElements = ToolkitCollections.transformMap(
                processingEnvironment.getElementUtils().getElementValuesWithDefaults(xmlAnnotation),
                e -> e.getSimpleName().toString(),
                new AnnotationValueToStringVisitor(processingEnvironment)::visit);
        // A missing or empty value means the tag has no body.
        String tagValue = Optional.ofNullable(annotationElements.get("value"))
                .filter(s -> !s.isEmpty()).orElse("");
        // The leading prefix space separates the attributes from the tag name, as in <tag a="1"
        // b="2">. Values are inserted without escaping.
        String tagAttributes = annotationElements.entrySet().stream()
                .filter(e -> !e.getKey().equals("value"))
                .map(e -> String.format("%s=\"%s\"", e.getKey(), e.getValue()))
                .collect(Collectors.joining(" ", " ", ""));
        // Joining an empty stream still returns the bare prefix " ", so it is cleared here to
        // avoid <tag >.
        if (tagAttributes.trim().isEmpty()) {
            tagAttributes = "";
        }
        // A tag with no body becomes self-closing, for example <tag/>.
        String openingTag = "<" + tagName + tagAttributes + (tagValue.isEmpty() ? "/" : "") + ">";
        if (!tagValue.isEmpty()) {
            String closingTag = "</" + tagName + ">";
            if (ToolkitAnnotations.getAnnotationValue(representsXmlAnnotation, RepresentsXml.INDENT_BODY_ATTRIBUTE).map(Boolean::parseBoolean).orElse(false)) {
                // The limit of -1 keeps trailing empty lines, so "a\n" gives two lines.
                CodeFragment valueFragment = Arrays.stream(tagValue.split("\\r?\\n", -1))
                        .map(CodeLine::new)
                        .collect(Collector.of(CodeFragment::new, CodeFragment::withElement, CodeFragment::withElements));
                return new CodeBlock(new CodeLine(openingTag), valueFragment, new CodeLine(closingTag));
            }
            // Without body indentation, even a multi-line value stays on one CodeLine between the
            // tags.
            return new CodeLine(openingTag + tagValue + closingTag);
        }
        else {
            return new CodeLine(openingTag);
        }
    }

}
