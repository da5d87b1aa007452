/*
 * Maps address codes to six nested levels, each holding a level number, a name string resource and
 * the cumulative code length at that level. getAddressLevel picks a level by length, and getDigit
 * uses valueOf(int) to find the digits a level adds to its parent.
 */
package com.sysazo.consts;

import android.content.Context;

import com.sysazo.local.navitimetruck.R;

public enum AddressCodeLevel {
    PREFECTURES(1, R.string.prefecture, 2),
    CITY(2, R.string.municipality, 5),
    TOWN(3, R.string.town, 8),
    CHOME(4, R.string.chome, 11),
    BANCHI(5, R.string.banchi, 16),
    GOU(6, R.string.gou, 21);

    private final int mLevel;
    private final int mNameResId;
    private final int mAddressCodeDigit;

    AddressCodeLevel(int level, int nameResId, int addressCodeDigit) {
        mLevel = level;
        mNameResId = nameResId;
        mAddressCodeDigit = addressCodeDigit;
    }

    public int getLevel() {
        return mLevel;
    }

    /**
     * アドレスコードから適切なアドレスレベルを取得する.
     *
     */
    public static AddressCodeLevel getAddressLevel(String addressCode) {
        // Needs a non-null code. Returns the first level, in declaration order, whose digit count
        // covers the length; e.g. 7 characters gives TOWN (7 ≤ 8), and anything longer than 21
        // falls through to GOU.
        int codeLength = addressCode.length();
        for (AddressCodeLevel level : AddressCodeLevel.values()) {
            if (codeLength <= level.getCodeDigit()) {
                return level;
            }
        }
        return GOU;
    }

    /**
     * @return 対象のアドレスコードの桁数
     */
    public int getCodeDigit() {
        return mAddressCodeDigit;
    }

    /**
     * 子階層の参照に必要な桁数を取得する.
     * このメソッドを取得して必要な文字列を substring で取り出すと子階層の参照に便利.
     *
     */
    public int getDigit() {
        // PREFECTURES has no parent because valueOf(0) is null, so it yields its own 2; the others
        // subtract the parent's count, e.g. CITY 5−2=3 and BANCHI 16−11=5.
        AddressCodeLevel parent = AddressCodeLevel.valueOf(mLevel - 1);
        return parent == null ? mAddressCodeDigit : mAddressCodeDigit - parent.getCodeDigit();
    }

    /**
     * @return アドレス名.
     */
    public String getName(Context context) {
        return context.getString(mNameResId);
    }

    /**
     * levelによるenumの取得.
     *
     */
    public static AddressCodeLevel valueOf(int level) {
        for (AddressCodeLevel addresscode : values()) {
            if (addresscode.getLevel() == level) {
                return addresscode;
            }
        }
        return null;
    }

}
