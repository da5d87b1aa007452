/*
 * Holds a category list result: a version string and a tree of Item nodes, where each node lists
 * its child categories in categories. The fields are package-private and returned as they are, so
 * getItems and getCategories may return null.
 */
package com.sysazo.contents.data.gson.spot;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * カテゴリ一覧APIの結果: 帳票バージョンとカテゴリの木 (各カテゴリは子カテゴリを持つ).
 */
public class CategoryInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    String version;
    ArrayList<Item> items;

    public String getVersion() {
        return version;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    /**
     * @return カテゴリが1件もないか
     */
    public boolean isEmpty() {
        // Treats a missing list the same as an empty one, so a caller can test this before calling
        // getItems.
        return items == null || items.isEmpty();
    }

    /** カテゴリの木の節 */
    public static class Item implements Serializable {
        private static final long serialVersionUID = 1L;

        String code;
        String name;
        ArrayList<Item> categories;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public ArrayList<Item> getCategories() {
            return categories;
        }
    }
}
