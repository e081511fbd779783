package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.codeblock;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.GeneratedElement;

/**
 * Represents a single element of generated code: a line, a block, a statement. Depending on the nesting
 * level of {@link CodeElement}s in a code tree, these elements are written with different indentation level.
 * For instance:
 * <pre>
 * class Class {       &lt;---- indentation - 0
 *     ...
 *     method() {       &lt;---- indentation - 1
 *         ...
 *         statement() {        &lt;---- indentation - 2
 *         }
 *     }
 * }
 * </pre>
 */
public interface CodeElement extends GeneratedElement {
}
