package com.dorsadex.jnw.toolkit.annotation.processing.common.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * This class contains utility methods responsible for working with collections.
 */
public final class ToolkitCollections {

    private ToolkitCollections() {
    }

    /**
     * Returns a new map with both functions applied to every entry, in the source map's order. When
     * two keys map to the same new key, the later entry wins.
     */
    public static <K, V, K2, V2> Map<K2, V2> transformMap(Map<? extends K, ? extends V> map,
                                                          Function<? super K, ? extends K2> keyFunction,
                                                          Function<? super V, ? extends V2> valueFunction) {
        // LinkedHashMap keeps insertion order; a repeated new key keeps its first position while
        // taking the later value.
        Map<K2, V2> result = new LinkedHashMap<>();
        map.forEach((key, value) -> result.put(keyFunction.apply(key), valueFunction.apply(value)));
        return result;
    }
}
