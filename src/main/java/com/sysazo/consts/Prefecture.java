/*
 * Lists the 47 prefectures with numeric codes 1 to 47, each with a full and a short name string
 * resource. Lookups go by integer code through get, or by the first two characters of an address
 * code through fromAddressCode. getCodeString renders the code back as two zero-padded digits, the
 * same form of prefix that fromAddressCode reads, so the two round-trip. Names are resolved
 * through a Resources object supplied by the caller.
 */
package com.sysazo.consts;

import android.content.res.Resources;

import com.sysazo.local.navitimetruck.R;

public enum Prefecture {
    HOKKAIDO(1, R.string.hokkaido, R.string.short_hokkaido),
    AOMORI(2, R.string.aomori, R.string.short_aomori),
    IWATE(3, R.string.iwate, R.string.short_iwate),
    MIYAGI(4, R.string.miyagi, R.string.short_miyagi),
    AKITA(5, R.string.akita, R.string.short_akita),
    YAMAGATA(6, R.string.yamagata, R.string.short_yamagata),
    FUKUSHIMA(7, R.string.fukushima, R.string.short_fukushima),
    IBARAKI(8, R.string.ibaraki, R.string.short_ibaraki),
    TOCHIGI(9, R.string.tochigi, R.string.short_tochigi),
    GUNMA(10, R.string.gunma, R.string.short_gunma),
    SAITAMA(11, R.string.saitama, R.string.short_saitama),
    CHIBA(12, R.string.chiba, R.string.short_chiba),
    TOKYO(13, R.string.tokyo, R.string.short_tokyo),
    KANAGAWA(14, R.string.kanagawa, R.string.short_kanagawa),
    NIIGATA(15, R.string.niigata, R.string.short_niigata),
    TOYAMA(16, R.string.toyama, R.string.short_toyama),
    ISHIKAWA(17, R.string.ishikawa, R.string.short_ishikawa),
    FUKUI(18, R.string.fukui, R.string.short_fukui),
    YAMANASHI(19, R.string.yamanashi, R.string.short_yamanashi),
    NAGANO(20, R.string.nagano, R.string.short_nagano),
    GIFU(21, R.string.gifu, R.string.short_gifu),
    SHIZUOKA(22, R.string.shizuoka, R.string.short_shizuoka),
    AICHI(23, R.string.aichi, R.string.short_aichi),
    MIE(24, R.string.mie, R.string.short_mie),
    SHIGA(25, R.string.shiga, R.string.short_shiga),
    KYOTO(26, R.string.kyoto, R.string.short_kyoto),
    OSAKA(27, R.string.osaka, R.string.short_osaka),
    HYOGO(28, R.string.hyogo, R.string.short_hyogo),
    NARA(29, R.string.nara, R.string.short_nara),
    WAKAYAMA(30, R.string.wakayama, R.string.short_wakayama),
    TOTTORI(31, R.string.tottori, R.string.short_tottori),
    SHIMANE(32, R.string.shimane, R.string.short_shimane),
    OKAYAMA(33, R.string.okayama, R.string.short_okayama),
    HIROSHIMA(34, R.string.hiroshima, R.string.short_hiroshima),
    YAMAGUCHI(35, R.string.yamaguchi, R.string.short_yamaguchi),
    TOKUSHIMA(36, R.string.tokushima, R.string.short_tokushima),
    KAGAWA(37, R.string.kagawa, R.string.short_kagawa),
    EHIME(38, R.string.ehime, R.string.short_ehime),
    KOCHI(39, R.string.kochi, R.string.short_kochi),
    FUKUOKA(40, R.string.fukuoka, R.string.short_fukuoka),
    SAGA(41, R.string.saga, R.string.short_saga),
    NAGASAKI(42, R.string.nagasaki, R.string.short_nagasaki),
    KUMAMOTO(43, R.string.kumamoto, R.string.short_kumamoto),
    OITA(44, R.string.oita, R.string.short_oita),
    MIYAZAKI(45, R.string.miyazaki, R.string.short_miyazaki),
    KAGOSHIMA(46, R.string.kagoshima, R.string.short_kagoshima),
    OKINAWA(47, R.string.okinawa, R.string.short_okinawa);

    /**
     * Codes run 1 to 47 in declaration order; both lookups return the first constant whose code
     * matches.
     */
    private final int mPrefectureCode;
    private final int mPrefectureName;
    private final int mPrefectureShortName;

    Prefecture(int prefectureCode, int prefectureName, int prefectureShortName) {
        mPrefectureCode = prefectureCode;
        mPrefectureName = prefectureName;
        mPrefectureShortName = prefectureShortName;
    }

    /**
     * 住所コードから都道府県を判断する.
     *
     */
    public static Prefecture fromAddressCode(String addressCode) {
        if (addressCode == null) {
            return null;
        }
        for (Prefecture prefecture : Prefecture.values()) {
            // The code must start with two digits: fewer than two characters throws
            // StringIndexOutOfBoundsException and non-digits throw NumberFormatException on the
            // first pass. E.g. "13101" parses to 13 and gives TOKYO, and "01..." parses to 1 and
            // gives HOKKAIDO.
            if (Integer.parseInt(addressCode.substring(0, 2)) == prefecture.mPrefectureCode) {
                return prefecture;
            }
        }
        // Reached for a prefix outside 1 to 47, such as "00" or "48"; callers must handle the
        // null.
        return null;
    }

    public static Prefecture get(int prefectureCode) {
        for (Prefecture prefecture : Prefecture.values()) {
            if (prefecture.mPrefectureCode == prefectureCode) {
                return prefecture;
            }
        }
        // Any code outside 1 to 47, including 0 or a negative, yields null.
        return null;
    }

    public int getCode() {
        return mPrefectureCode;
    }

    public String getCodeString() {
        // Zero-pads to two digits: HOKKAIDO gives "01" and OKINAWA gives "47".
        return String.format("%02d", mPrefectureCode);
    }

    /**
     * Both name getters resolve string resources through the Resources passed in; the short form
     * reads a separate resource for each prefecture.
     */
    public String getName(Resources resources) {
        return resources.getString(mPrefectureName);
    }

    public String getShortName(Resources resources) {
        return resources.getString(mPrefectureShortName);
    }

}
