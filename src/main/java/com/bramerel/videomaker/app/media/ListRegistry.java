/*
 * Keeps one process-wide map from string keys to string lists; addEntries merges into it,
 * replacing the list of any key already present.
 */
package com.bramerel.videomaker.app.media;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListRegistry {
    public static Map<String, List<String>> registry;

    static {
        ListRegistry.registry = new HashMap<>();
    }

    public static void addEntries(Map<String, ? extends List<String>> collection) {
        ListRegistry.registry.putAll(collection);
    }
}
