package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.imports;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;

/**
 * Declaration order fixes the order of import blocks, since ImportsSection groups into a TreeMap
 * keyed by this enum: java, javax, other, then com.dorsadex.
 */
public enum ImportGroup {

    JAVA("java."),
    JAVAX("javax."),
    OTHER(""),
    DORSADEX("com.dorsadex.");

    private final String packagePrefix;

    ImportGroup(String packagePrefix) {
        this.packagePrefix = packagePrefix;
    }

    public static ImportGroup forType(TypeInformation t) {
        // OTHER is skipped because its empty prefix matches every name, so it serves only as the
        // fallback.
        for (ImportGroup group : values()) {
            if (group == OTHER) {
                continue;
            }
            if (t.getQualifiedName().startsWith(group.packagePrefix)) {
                return group;
            }
        }
        return OTHER;
    }
}
