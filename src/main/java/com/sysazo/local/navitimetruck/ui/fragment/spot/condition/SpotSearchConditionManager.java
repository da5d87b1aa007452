/*
 * Hands search conditions (category, area, free word) from one screen to another through static
 * maps keyed by a string. A setter stores a value and the matching getter returns it and removes
 * it, so each stored condition is read once. The category and area tag types are kept in a single
 * static field each rather than per key. A getter clears its tag type whether or not data exists
 * for the key.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.condition;

import android.util.Pair;

import com.sysazo.contents.data.internal.spot.ConditionAreaData;
import com.sysazo.contents.data.internal.spot.ConditionCategoryData;
import com.sysazo.contents.data.internal.spot.ConditionFreewordData;
import com.sysazo.contents.data.internal.spot.TagSearchType;

import java.util.HashMap;
import java.util.Map;

/**
 * 周辺探索検索条件専用のマップ管理クラス
 */
public class SpotSearchConditionManager {

    private static final Map<String, ConditionCategoryData> CategoryMap = new HashMap<>();

    private static final Map<String, ConditionAreaData> AreaData = new HashMap<>();

    private static final Map<String, ConditionFreewordData> FreewordMap = new HashMap<>();

    /**
     * Only one category tag type is held for all keys; each setCategory call overwrites it,
     * whatever key it uses.
     */
    private static TagSearchType sTagSearchTypeCategory = null;

    private static TagSearchType sTagSearchTypeArea = null;

    private SpotSearchConditionManager() {
    }

    public static Pair<ConditionAreaData, TagSearchType> getArea(final String pKey) {
        final ConditionAreaData data;
        final TagSearchType tagSearchType;
        data = AreaData.get(pKey);
        tagSearchType = sTagSearchTypeArea;
        // The tag type is cleared on every read, even when pKey has no data, so a second getArea
        // returns a null tag type.
        sTagSearchTypeArea = null;
        // Removing the entry after reading makes each stored area a one-shot handoff; a second
        // call with the same key returns null data.
        if (data != null) {
            AreaData.remove(pKey);
        }
        return new Pair<>(data, tagSearchType);
    }

    /**
     * Free-word conditions carry no tag type, so only the map entry is read and removed.
     */
    public static ConditionFreewordData getFreeword(final String pKey) {
        final ConditionFreewordData data;
        data = FreewordMap.get(pKey);
        if (data != null) {
            FreewordMap.remove(pKey);
        }
        return data;
    }

    public static Pair<ConditionCategoryData, TagSearchType> getCategory(final String pKey) {
        final ConditionCategoryData data;
        final TagSearchType tagSearchType;
        data = CategoryMap.get(pKey);
        tagSearchType = sTagSearchTypeCategory;
        sTagSearchTypeCategory = null;
        if (data != null) {
            CategoryMap.remove(pKey);
        }
        return new Pair<>(data, tagSearchType);
    }

    /**
     * A null pAreaData is stored as-is; getArea then returns null data and leaves the key in the
     * map, because removal only happens for non-null data.
     */
    public static void setArea(final String pKey, final ConditionAreaData pAreaData, final TagSearchType pTagSearchType) {
        AreaData.put(pKey, pAreaData);
        sTagSearchTypeArea = pTagSearchType;
    }

    public static void setFreeword(final String pKey, final ConditionFreewordData pData) {
        FreewordMap.put(pKey, pData);
    }

    public static void setCategory(final String pKey, final ConditionCategoryData pCategoryData, final TagSearchType pTagSearchType) {
        CategoryMap.put(pKey, pCategoryData);
        sTagSearchTypeCategory = pTagSearchType;
    }
}
