/*
 * Builds the import block of a generated source file. The of factory keeps only the types that
 * need an import and lie outside the target package, drops duplicates, and groups them by
 * ImportGroup into a TreeMap. The map's key order fixes the order of the blocks, and each group is
 * sorted by qualified name. accept then writes each group as import lines followed by one blank
 * line.
 */
package com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.imports;

import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeInformation;
import com.dorsadex.jnw.toolkit.annotation.processing.common.codegen.type.TypeRequiresImport;
import com.dorsadex.jnw.toolkit.annotation.processing.common.environment.IndentingWriter;

import java.util.Comparator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ImportsSection implements Consumer<IndentingWriter> {

    /**
     * Holds only groups that received at least one type, because groupingBy creates no entry for a
     * key that gets no elements.
     */
    private final Map<ImportGroup, Set<TypeInformation>> groupedTypes;

    public static ImportsSection of(Stream<TypeInformation> requiredTypes, String packageName) {
        // The TreeSet compares by qualified name alone, so entries that differ only in simple name
        // collapse into one import line. For example, List<String> and List<Integer> both give
        // java.util.List, and a String[] merges with String.
        TreeMap<ImportGroup, Set<TypeInformation>> groupedTypes = requiredTypes
                .filter(new TypeRequiresImport())
                .filter(t -> !Objects.equals(t.getPackageName(), packageName))
                .distinct()
                .collect(Collectors.groupingBy(ImportGroup::forType, TreeMap::new, Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(TypeInformation::getQualifiedName)))));

        // An empty stream gives an empty map, and accept then writes nothing, not even a blank
        // line.
        return new ImportsSection(groupedTypes);
    }

    private ImportsSection(Map<ImportGroup, Set<TypeInformation>> groupedTypes) {
        this.groupedTypes = groupedTypes;
    }

    @Override
    public void accept(IndentingWriter writer) {
        // Iterating the TreeMap's keys follows ImportGroup declaration order, and each group
        // present ends with one empty line.
        groupedTypes.keySet().forEach(g -> {
            groupedTypes.get(g).forEach(t -> writer.formatLine("import %s;", t.getQualifiedName()));
            writer.line();
        });
    }

}
