package com.dorsadex.jnw.toolkit.annotation.processing.taskprocessor.model.properties;

/**
 * IN and OUT name the two contract files. name() is used in the YAML title and schema key.
 */
public enum ContractType {
    IN("Input"), OUT("Output");

    private final String humanReadableName;

    ContractType(String humanReadableName) {
        this.humanReadableName = humanReadableName;
    }

    /**
     * ContractWriter names an empty contract with this. The YAML output uses name() instead.
     */
    public String getHumanReadableName() {
        return humanReadableName;
    }
}
