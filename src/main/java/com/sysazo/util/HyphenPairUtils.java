package com.sysazo.util;

import android.text.TextUtils;

public class HyphenPairUtils {

    /**
     * 2つの文字列を-区切りで連結する
     *
     * @param first  1つ目の文字列
     * @param second 2つ目の文字列
     * @return 連結した文字列または{@code null}
     */
    public static String joinWithHyphen(final String first, final String second) {
        // A null or empty part gives null, so a pair built here never has an empty side.
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
            return null;
        }
        // A part containing "-" makes the result unsplittable. For example, "a-b" and "c" give
        // "a-b-c", which splitHyphen rejects.
        return first + "-" + second;
    }

    /**
     * ペア文字列から1つ目の文字列を取り出す
     *
     * @param hyphenPair ペア文字列
     * @return 1つ目の文字列
     */
    public static String getFirstPart(final String hyphenPair) {
        final String[] parts = splitHyphen(hyphenPair);
        if (parts == null) {
            return null;
        }
        return parts[0];
    }

    /**
     * ペア文字列から2つ目の文字列を取り出す
     *
     * @param hyphenPair ペア文字列
     * @return 2つ目の文字列
     */
    public static String getSecondPart(final String hyphenPair) {
        final String[] parts = splitHyphen(hyphenPair);
        if (parts == null) {
            return null;
        }
        return parts[1];
    }

    /**
     * ペア文字列を分割する
     *
     * @param hyphenPair ペア文字列
     * @return 分割された2つの文字列。2つに分割できない場合は{@code null}
     */
    public static String[] splitHyphen(final String hyphenPair) {
        if (TextUtils.isEmpty(hyphenPair)) {
            return null;
        }
        // TextUtils.split keeps empty strings, so "a-" yields {"a", ""} and passes the length
        // check.
        final String[] parts = TextUtils.split(hyphenPair, "-");
        if (parts == null || parts.length != 2) {
            return null;
        }

        return parts;
    }
}
