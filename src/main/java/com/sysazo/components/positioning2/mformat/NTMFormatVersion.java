/*
 * Parses and compares M-Format archive version strings made of six parts separated by '-' or NUL.
 * setVersion, which the string constructor also runs, resets every parsed field and splits the
 * string. It fills the fields only when exactly six parts appear, then stores the raw string.
 * isValidVersion, isOlderThan, equals and hashCode read only the parsed fields, while equalsBy and
 * getVersionStr use the raw string.
 */
package com.sysazo.components.positioning2.mformat;

/**
 * M-Format アーカイブのバージョンを表すクラス
 */
public class NTMFormatVersion {

    /**
     * Set without parsing, so an instance from the no-argument constructor matches this string in
     * equalsBy. Its isValidVersion is still false, because every parsed field is null or zero.
     */
    private String mOrgVersionString = "0001-06001-ZEN_-1210-01-01";

    /**
     * setVersion fills the fields only when the split yields exactly this many parts; five or
     * seven parts leave them all reset.
     */
    private static final int ARRAY_ITEMS_COUNT = 6;
    /** [0]サービスコードを示すインデックス */
    private static final int INDEX_SERVICE_CODE = 0;
    /** [1]変更バージョンを示すインデックス */
    private static final int INDEX_VERSION = 1;
    /** [2]データ提供者を示すインデックス */
    private static final int INDEX_PROVIDER = 2;
    /** [3]更新月を示すインデックス */
    private static final int INDEX_UPDATE_MONTH = 3;
    /** [4]リリース番号を示すインデックス */
    private static final int INDEX_RELEASE_NUM = 4;
    /** [5]コンバートカウントを示すインデックス */
    private static final int INDEX_CONVERT_COUNT = 5;

    /** サービスコード */
    private byte[] mServiceCode;

    /** 変更バージョン */
    private byte[] mVersion;

    /** データ提供者 */
    private byte[] mDataProvider;

    /** 更新月 */
    private short mUpdateMonth;

    /** リリース番号 */
    private byte mReleaseNumber;

    /** コンバートカウント */
    private byte mConvertCount;


    /**
     * 指定したバージョン文字列が、自身が保持するバージョン文字列と等しいか確認する。
     *
     * @param versionStr {@link String} バージョン文字列
     * @return {@code true}の場合、文字列として等しい
     */
    public boolean equalsBy(String versionStr) {
        // Compares raw strings, not parsed fields, so strings that differ only in service code,
        // version or provider are unequal here but equal under equals.
        return mOrgVersionString != null && mOrgVersionString.equals(versionStr);
    }

    /**
     * 自身が比較対象の {@link NTMFormatVersion} より "古い" ならば {@code true}、そうでなければ {@code false} を返す。
     *
     * @param compare 比較する {@link NTMFormatVersion}
     * @return {@code true}の場合、バージョン情報が古いと判定する
     */
    public boolean isOlderThan(NTMFormatVersion compare) {
        // An invalid version is older than any valid one. When both are invalid, the zeroed fields
        // compare equal and the method falls through to false. When this one is valid and compare
        // is not, compare's zero month makes the next check return false.
        if (!isValidVersion() && compare.isValidVersion()) {
            return true;
        }

        // Fields are compared in priority order: month, then release, then convert count. For
        // example, 1210-01-01 against 1210-02-01 has equal months, then 2 > 1 on release, so this
        // one is older.
        if (compare.getUpdateMonth() != getUpdateMonth()) {
            return compare.getUpdateMonth() > getUpdateMonth();
        }

        if (compare.getReleaseNumber() != getReleaseNumber()) {
            return compare.getReleaseNumber() > getReleaseNumber();
        }

        if (compare.getConvertCount() != getConvertCount()) {
            return compare.getConvertCount() > getConvertCount();
        }

        return false;
    }

    /**
     * バージョンが整合性のある状態かを返す。
     *
     * @return {@code true}の場合、整合性がある
     */
    public boolean isValidVersion() {
        // Service code and version bytes are not checked, and a parsed zero in any numeric part,
        // such as 0000 for the month, also makes the version invalid.
        if (mDataProvider == null || mUpdateMonth == 0 || mReleaseNumber == 0 || mConvertCount == 0) {
            return false;
        }
        return true;
    }


    // ////////////////////////////////////////////////////////////
    // SETTER

    /**
     * バージョンを設定する。
     *
     * @param versionStr {@link String} バージョン文字列
     */
    public void setVersion(String versionStr) {
        // Every parsed field is reset first, so a null or malformed string cannot leave values
        // from an earlier call.
        mServiceCode = null;
        mVersion = null;
        mDataProvider = null;
        mUpdateMonth = 0;
        mReleaseNumber = 0;
        mConvertCount = 0;
        if (null != versionStr) {
            // String.split drops trailing empty parts, so a NUL-terminated string still gives six
            // parts; the default string yields 0001, 06001, ZEN_, 1210, 01 and 01.
            String[] versionSplit = versionStr.split("[-\0]");
            if (versionSplit.length == ARRAY_ITEMS_COUNT) {
                mServiceCode = versionSplit[INDEX_SERVICE_CODE].getBytes();
                mVersion = versionSplit[INDEX_VERSION].getBytes();
                // Underscores become spaces, so the default's provider part is stored with a
                // trailing space; getBytes uses the platform charset.
                mDataProvider = versionSplit[INDEX_PROVIDER].replaceAll("_", " ").getBytes();
                // A non-numeric part, or a release or convert count above 127, makes these calls
                // throw NumberFormatException out of setVersion. The earlier fields stay set and
                // mOrgVersionString stays unchanged.
                mUpdateMonth = Short.parseShort(versionSplit[INDEX_UPDATE_MONTH]);
                mReleaseNumber = Byte.parseByte(versionSplit[INDEX_RELEASE_NUM]);
                mConvertCount = Byte.parseByte(versionSplit[INDEX_CONVERT_COUNT]);
            }
        }
        // The raw string is kept even when the six-part check failed, so getVersionStr and
        // equalsBy can report a string that isValidVersion rejects.
        mOrgVersionString = versionStr;
    }


    // ////////////////////////////////////////////////////////////
    // GETTER

    public byte[] getServiceCode() {
        return mServiceCode;
    }

    public byte[] getVersion() {
        return mVersion;
    }

    public byte[] getDataProvider() {
        return mDataProvider;
    }

    public short getUpdateMonth() {
        return mUpdateMonth;
    }

    public byte getReleaseNumber() {
        return mReleaseNumber;
    }

    public byte getConvertCount() {
        return mConvertCount;
    }

    public String getVersionStr() {
        return mOrgVersionString;
    }


    // ////////////////////////////////////////////////////////////
    // Override

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal versions share a hash. For
        // example, 1210-01-01 gives ((17*31+1210)*31+1)*31+1 = 1669289.
        final int prime = 31;
        int result = 17;
        result = result * prime + mUpdateMonth;
        result = result * prime + mReleaseNumber;
        result = result * prime + mConvertCount;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof NTMFormatVersion) {
            NTMFormatVersion version = (NTMFormatVersion) obj;
            // Service code, version and provider are ignored, so versions that differ only there
            // are equal.
            return version.getUpdateMonth() == mUpdateMonth
                    && version.getReleaseNumber() == mReleaseNumber
                    && version.getConvertCount() == mConvertCount;
        }
        // Reached only for null or a non-NTMFormatVersion argument; Object.equals is identity,
        // which was already ruled out above, so this yields false.
        return super.equals(obj);
    }

    @Override
    public String toString() {
        return mOrgVersionString + " / hashCode = " + hashCode();
    }

    // ////////////////////////////////////////////////////////////
    // CONSTRUCTER

    /** コンストラクタ */
    public NTMFormatVersion() {
    }

    /**
     * コンストラクタ
     *
     * @param versionStr {@link String} バージョン文字列
     */
    public NTMFormatVersion(String versionStr) {
        // Parses immediately. A null string leaves the fields reset and the raw string null, so
        // equalsBy then always returns false.
        setVersion(versionStr);
    }

}
