/*
 * Creates empty mutable collections: newMap returns a new HashMap and newList a new ArrayList on
 * each call, so no two callers share an instance.
 */
package app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 空のコレクションを作る。
 */
public final class CollectionFactory {

    private CollectionFactory() {
    }

    public static <K, V> Map<K, V> newMap() {
        return new HashMap<>();
    }

    public static <T> List<T> newList() {
        return new ArrayList<>();
    }
}
