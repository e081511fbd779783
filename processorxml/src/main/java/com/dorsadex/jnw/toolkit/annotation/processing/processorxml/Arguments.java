/*
 * Reads the groupId, artifactId and version compiler options once when built, and checks each one
 * only when its getter is called, reporting a compiler error if it is absent or empty.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.processorxml;

import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.ToolkitProcessingEnvironment;

public class Arguments {
    private final ToolkitProcessingEnvironment processingEnv;
    private final String groupId;
    private final String artifactId;
    private final String version;

    public Arguments(ToolkitProcessingEnvironment processingEnv) {
        this.groupId = processingEnv.getOptions().get("groupId");
        this.artifactId = processingEnv.getOptions().get("artifactId");
        this.version = processingEnv.getOptions().get("version");
        this.processingEnv = processingEnv;
    }

    private static void argumentError(ToolkitProcessingEnvironment processingEnv, String argumentName) {
        processingEnv.errorMessage("Compiler arguments are not configured correctly. -A%s is missing.", argumentName);
    }

    private static boolean isBlank(String s) {
        // Whitespace-only values count as present; only null or a zero-length string is blank.
        return s == null || s.isEmpty();
    }

    public String getGroupId() {
        // The error is reported on every call that finds a blank value, and the value, possibly
        // null, is still returned to the caller.
        if (isBlank(groupId)) {
            argumentError(processingEnv, "groupId");
        }

        return groupId;
    }

    public String getArtifactId() {
        if (isBlank(artifactId)) {
            argumentError(processingEnv, "artifactId");
        }

        return artifactId;
    }

    public String getVersion() {
        if (isBlank(version)) {
            argumentError(processingEnv, "version");
        }

        return version;
    }
}
