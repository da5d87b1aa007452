/*
 * Keeps the last known mileage member status, point balance and display flag in one lazily created
 * process-wide instance, mirrored to the "mileage" shared preferences. Each load method reads the
 * stored value and refreshes the cached field, and each save method writes the preference first
 * and then the field. The timestamp is held in memory only and is never written to preferences, so
 * it is 0 again in a new process.
 */
package com.sysazo.contents.action.mileage;

import android.content.Context;

import com.sysazo.util.SharedPrefsUtils;

/**
 * マイレージ情報管理クラス.
 */
public class MileageInformationHelper {

    /** メンバーステータス. */
    public enum MemberStatus {
        UNKNOWN,
        MEMBER,
        NONE_MEMBER
    }

    /** 自身のインスタンス. */
    private static MileageInformationHelper instance;

    /** メンバーステータス. */
    private MemberStatus memberStatus;
    /** 保有ポイント. */
    private int point;
    /** 表示可否. */
    private boolean canDisplay;
    /** 取得日時. */
    private long timestamp;

    /**
     * Constructor.
     */
    private MileageInformationHelper() {
        // Defaults before any load: UNKNOWN, 0 points, not displayable, timestamp 0.
        memberStatus = MemberStatus.UNKNOWN;
        point = 0;
        canDisplay = false;
        timestamp = 0;
    }

    /**
     * インスタンスを取得する.
     * @return MileageInformationHelperインスタンス
     */
    public static MileageInformationHelper getInstance() {
        if (instance == null) {
            instance = new MileageInformationHelper();
        }
        return instance;
    }

    /**
     * 最後のメンバーステータスを取得する.
     * @param context コンテキスト
     * @return メンバーステータス
     */
    public MemberStatus loadMemberStatus(Context context) {
        String name = SharedPrefsUtils.getString(context, "mileage",
                "pref_mileage_member_status_key", MemberStatus.UNKNOWN.name());
        // valueOf needs the stored text to be an exact constant name such as "MEMBER", and any
        // other text throws IllegalArgumentException. With nothing stored, the default "UNKNOWN"
        // is used.
        memberStatus = MemberStatus.valueOf(name);
        return memberStatus;
    }

    /**
     * 最後の保有ポイントを取得する.
     * @param context コンテキスト
     * @return 保有ポイント
     */
    public int loadPoint(Context context) {
        point = SharedPrefsUtils.getInt(context, "mileage", "pref_mileage_point_key", 0);
        return point;
    }

    /**
     * 最後の表示可否を取得する.
     * @param context コンテキスト
     * @return 表示可否
     */
    public boolean loadCanDisplay(Context context) {
        // The fallback is the cached value, so with nothing stored this returns false in a fresh
        // instance, or the last value saved or loaded in this process.
        canDisplay = SharedPrefsUtils.getBoolean(context, "mileage", "pref_mileage_can_display_key", canDisplay);
        return canDisplay;
    }

    /**
     * 設定されている時間を取得する.
     * @return 時間
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 最後のメンバーステータスを保存する.
     * @param context コンテキスト
     * @param memberStatus メンバーステータス
     */
    public void saveMemberStatus(Context context, MemberStatus memberStatus) {
        // The enum's name is stored so loadMemberStatus can map it back with valueOf.
        SharedPrefsUtils.putString(context, "mileage", "pref_mileage_member_status_key", memberStatus.name());
        this.memberStatus = memberStatus;
    }

    /**
     * 最後の表示可否を保存する.
     * @param context コンテキスト
     * @param canDisplay 表示可否
     */
    public void saveCanDisplay(Context context, boolean canDisplay) {
        SharedPrefsUtils.putBoolean(context, "mileage", "pref_mileage_can_display_key", canDisplay);
        this.canDisplay = canDisplay;
    }

    /**
     * 最後の保有ポイントを保存する.
     * @param context コンテキスト
     * @param point 保有ポイント
     */
    public void savePoint(Context context, int point) {
        SharedPrefsUtils.putInt(context, "mileage", "pref_mileage_point_key", point);
        this.point = point;
    }

    /**
     * 時間を設定する.
     * @param timestamp 時間
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
