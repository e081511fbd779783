/*
 * Callback that fills a created FileObject. An IOException it throws is reported by
 * ToolkitProcessingEnvironment.createFile or createSourceFile and rethrown unchecked.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.environment;

import java.io.IOException;

import javax.tools.FileObject;

@FunctionalInterface
public interface FileAction {

    void accept(FileObject fileObject) throws IOException;
}
