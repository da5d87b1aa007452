/*
 * Static helpers for user input and server text. One space test, which counts full-width spaces as
 * space, drives both trimSpace and countWords. One character test drives both isInvalid and
 * sanitize, so changing either test changes two public methods. Null handling differs by method:
 * trimSpace and sanitize return "", while normalize, getRestoreYenChara and getSimpleClassName
 * return null.
 */
package com.sysazo.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.text.Normalizer;
import java.util.Arrays;

/**
 * 文字列操作のユーティリティ
 */
public final class StringUtils {

    /** 全角スペース */
    private static final char IDEOGRAPHIC_SPACE = '\u3000';

    /** サーバーから円記号がバックスラッシュで返ってくるため、表示用に戻す */
    private static final char BACKSLASH = '\\';
    private static final char YEN_SIGN = '\u00a5';

    private StringUtils() {
    }

    /**
     * isSpaceChar adds the no-break spaces, which isWhitespace leaves out.
     */
    private static boolean isSpace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c) || c == IDEOGRAPHIC_SPACE;
    }

    /**
     * 前後の空白 (半角・全角) を取り除く。null は空文字になる。
     */
    public static String trimSpace(String text) {
        if (text == null) {
            return "";
        }
        int start = 0;
        int end = text.length();
        // For a full-width space, then "ab", then a half-width space, start moves to 1 and end to
        // 3, giving "ab". A string of only spaces stops at start == end and gives "".
        while (start < end && isSpace(text.charAt(start))) {
            start++;
        }
        while (end > start && isSpace(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(start, end);
    }

    /**
     * 互換文字を統一 (NFKC: 半角カナは全角に、全角英数は半角に) し、前後の空白を取り除く。null は null のまま。
     */
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        // Trimming runs after NFKC, so full-width spaces that NFKC turns into ordinary spaces are
        // trimmed as well.
        return trimSpace(Normalizer.normalize(text, Normalizer.Form.NFKC));
    }

    /**
     * 保存できない文字 (絵文字などの BMP 外の文字、制御文字) を含むとき true。
     */
    public static boolean isInvalid(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (isInvalidChar(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isInvalidChar(char c) {
        // Each half of a surrogate pair matches, so one emoji counts as two invalid chars. Tab and
        // carriage return are control characters and are invalid; only '\n' is allowed.
        return Character.isSurrogate(c) || (Character.isISOControl(c) && c != '\n');
    }

    /**
     * 保存できない文字 (isInvalid 参照) を取り除き、前後の空白を取り除く。
     */
    public static String sanitize(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!isInvalidChar(c)) {
                sb.append(c);
            }
        }
        // Trimming runs after removal, because removing characters can leave spaces at the ends.
        // An emoji, then a space, then "ab" becomes " ab" and then "ab". Newlines at the ends are
        // trimmed too.
        return trimSpace(sb.toString());
    }

    /**
     * サーバーから受け取った文字列のバックスラッシュを円記号に戻す。
     */
    public static String getRestoreYenChara(String text) {
        if (text == null) {
            return null;
        }
        // Every backslash is replaced, not only the first.
        return text.replace(BACKSLASH, YEN_SIGN);
    }

    /**
     * 要素を区切り文字で連結する (null の要素は "null")。
     */
    public static String join(Iterable<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            // The test is on the length built so far, so empty items at the start get no separator
            // after them: "" and "a" joined with "," give "a".
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    public static String join(Object[] items, String separator) {
        return join(Arrays.asList(items), separator);
    }

    /**
     * 末尾が suffix のとき取り除く。
     */
    public static String removeSuffix(String text, String suffix) {
        if (text == null || suffix == null || !text.endsWith(suffix)) {
            return text;
        }
        // An empty suffix always matches and returns the whole text.
        return text.substring(0, text.length() - suffix.length());
    }

    /**
     * 完全修飾クラス名からパッケージを除いたクラス名を返す。
     */
    public static String getSimpleClassName(String className) {
        if (className == null) {
            return null;
        }
        // With no dot, lastIndexOf gives -1, so the whole name is returned. A nested class keeps
        // its "Outer$Inner" form.
        return className.substring(className.lastIndexOf('.') + 1);
    }

    /**
     * 空白 (半角・全角) で区切られた語の数。null や空白のみは 0。
     */
    public static int countWords(String text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        boolean inWord = false;
        // A word is counted at each switch from space to non-space: "  a b " gives 2.
        for (int i = 0; i < text.length(); i++) {
            if (isSpace(text.charAt(i))) {
                inWord = false;
            } else if (!inWord) {
                inWord = true;
                count++;
            }
        }
        return count;
    }

    /**
     * クリップボードに文字列をコピーする。コピーできたとき true。
     */
    public static boolean copyStringToClipbord(Context context, String text) {
        if (context == null) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        // This replaces whatever clip was there before; the clip's label is null.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }
}
