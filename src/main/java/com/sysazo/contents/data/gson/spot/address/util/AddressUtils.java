/*
 * Reads the name, code, reading or level of the last entry in an AddressLevel list, joins the
 * names of the leading entries, and maps a hiragana string to the kana line of its first
 * character.
 */
package com.sysazo.contents.data.gson.spot.address.util;

import com.sysazo.contents.data.gson.spot.address.AddressLevel;

import java.util.List;
import java.util.regex.Pattern;

public class AddressUtils {

    /**
     * 住所の階層のうち、指定したレベルより前にあるものの名称を結合して返す
     */

    public static String getAddressNameByLevel(List<AddressLevel> currentAddressLevels, int lastAddressLevel) {
        StringBuilder centerAddress = new StringBuilder();
        for (AddressLevel addressLevel : currentAddressLevels) {
            // The position comes from indexOf, which finds the first element equal to this one.
            // With levels named A, B and C and lastAddressLevel 2, positions 0 and 1 are joined
            // into AB; a value of 0 or less gives an empty string.
            int index = currentAddressLevels.indexOf(addressLevel);
            if (index >= lastAddressLevel) {
                break;
            }
            centerAddress.append(addressLevel.getName());
        }
        return centerAddress.toString();
    }

    public static String getKanaLine(String kanaName) {
        String kanaLine = null;
        String nowLine = null;
        // The \A anchor with find tests only the first character. The ranges follow code point
        // order, so voiced forms fall in their base line: ぎふ gives か and ぱ gives は. Katakana,
        // kanji or an empty string match nothing, and the result is null.
        if (matches(kanaName, "\\A[あ-お]")) {
            // あ行
            nowLine = "あ";
        } else if (matches(kanaName, "\\A[か-ご]")) {
            // か行
            nowLine = "か";
        } else if (matches(kanaName, "\\A[さ-ぞ]")) {
            // さ行
            nowLine = "さ";
        } else if (matches(kanaName, "\\A[た-ど]")) {
            // た行
            nowLine = "た";
        } else if (matches(kanaName, "\\A[な-の]")) {
            // な行
            nowLine = "な";
        } else if (matches(kanaName, "\\A[は-ぽ]")) {
            // は行
            nowLine = "は";
        } else if (matches(kanaName, "\\A[ま-も]")) {
            // ま行
            nowLine = "ま";
        } else if (matches(kanaName, "\\A[や-よ]")) {
            // や行
            nowLine = "や";
        } else if (matches(kanaName, "\\A[ら-ろ]")) {
            // ら行
            nowLine = "ら";
        } else if (matches(kanaName, "\\A[わ-ん]")) {
            // わ行
            nowLine = "わ";
        }
        if (nowLine != null) {
            kanaLine = nowLine;
        }
        return kanaLine;

    }

    /**
     * Each getLast method reads the final entry, so the list must not be empty, because get(-1)
     * throws IndexOutOfBoundsException.
     */
    public static String getLastAddressCode(List<AddressLevel> currentAddressLevels) {
        int lastIndex = currentAddressLevels.size() - 1;
        AddressLevel level = currentAddressLevels.get(lastIndex);
        return level.getCode();
    }

    public static String getLastAddressKanaName(List<AddressLevel> currentAddressLevels) {
        int lastIndex = currentAddressLevels.size() - 1;
        AddressLevel level = currentAddressLevels.get(lastIndex);
        return level.getRuby();
    }

    public static String getLastAddressLevel(List<AddressLevel> currentAddressLevels) {
        int lastIndex = currentAddressLevels.size() - 1;
        AddressLevel level = currentAddressLevels.get(lastIndex);
        return level.getLevel();
    }

    public static String getLastAddressName(List<AddressLevel> currentAddressLevels) {
        int lastIndex = currentAddressLevels.size() - 1;
        AddressLevel level = currentAddressLevels.get(lastIndex);
        return level.getName();
    }

    /**
     * Differs from getLastAddressLevel only in letter case, and parses the level text to an int:
     * "3" gives 3, and non-numeric text throws NumberFormatException.
     */
    public static int getLastAddresslevel(List<AddressLevel> currentAddressLevels) {
        int lastIndex = currentAddressLevels.size() - 1;
        AddressLevel level = currentAddressLevels.get(lastIndex);
        return Integer.valueOf(level.getLevel());
    }

    /**
     * Compiles the pattern on every call and uses find, so a match can sit anywhere unless the
     * pattern anchors it.
     */
    private static boolean matches(String value, String regx) {
        return Pattern.compile(regx).matcher(value).find();
    }
}
