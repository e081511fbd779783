package com.dorsadex.jnw.toolkit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Apply this annotation to a custom annotation to designate it as having a meaning in
 * the XML configuration. Tag name for the designated XML element can be defined in the
 * {@link RepresentsXml#TAG_NAME_ATTRIBUTE} attribute.
 */
@Target(ElementType.ANNOTATION_TYPE)
@CopyToGeneratedCode
public @interface RepresentsXml {

    /**
     * Attribute names are kept as constants so processors can look up these members by name.
     */
    String TAG_NAME_ATTRIBUTE = "tagName";

    /**
     * Marked with CopyToGeneratedCode, so this designation itself is carried into generated code.
     */
    String INDENT_BODY_ATTRIBUTE = "indentBody";

    /**
     * Tag name for the corresponding XML tag.
     */
    String tagName() default "";

    /**
     * If set to {@code true}, an extra level of indentation will be inserted into the XML body
     * of the annotation defined by the custom annotation with this {@code @RepresentsXml}.
     */
    boolean indentBody() default false;

}
