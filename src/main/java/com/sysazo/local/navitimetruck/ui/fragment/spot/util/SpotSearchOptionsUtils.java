/*
 * Stores and reads SpotSearchOptions in a Bundle, such as a fragment's arguments, as a
 * Serializable under one fixed key. set stores the result of copy(), or fresh default options when
 * given null. create returns copy() of what is stored, or fresh defaults when the fragment, its
 * arguments or the entry is missing.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sysazo.contents.data.internal.spot.SpotSearchOptions;

/**
 * スポット検索に受け渡す検索パラメータ.
 * Bundleへのゲッター/セッターを行う.
 */
public class SpotSearchOptionsUtils {

    private static final String BUNDLE_KEY = "Bundle.SpotSearchOptions";

    public static SpotSearchOptions get(Fragment fragment) {
        if (fragment != null) {
            return get(fragment.getArguments());
        } else {
            return null;
        }
    }

    public static SpotSearchOptions get(Bundle args) {
        SpotSearchOptions options = null;
        if (args != null) {
            options = (SpotSearchOptions) args.getSerializable(BUNDLE_KEY);
        }
        return options;
    }

    /**
     * args must not be null; unlike get, this method does not check it.
     */
    public static void set(Bundle args, SpotSearchOptions options) {
        if (options != null) {
            args.putSerializable(BUNDLE_KEY, options.copy());
        } else {
            args.putSerializable(BUNDLE_KEY, new SpotSearchOptions());
        }
    }

    public static SpotSearchOptions create(Fragment fragment) {
        return SpotSearchOptionsUtils.create(SpotSearchOptionsUtils.get(fragment));
    }

    public static SpotSearchOptions create(SpotSearchOptions searchOptions) {
        return (searchOptions != null) ? searchOptions.copy() : new SpotSearchOptions();
    }
}
