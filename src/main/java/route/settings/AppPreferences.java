/*
 * Reads and writes the app's user and debug settings as typed values in one preference file,
 * through SharedPrefsUtils and the Context given at construction. Each setter stores its argument
 * under a fixed key, and each getter returns the stored value or a per-key default when it was
 * never written; some defaults are true and some false. Two setter/getter pairs share the
 * friend-request key, and setInvalidDeviceSleep also changes the given activity's window.
 * getMileagePushTestTime computes a time when none is stored.
 */
package route.settings;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.sysazo.util.DateUtils;
import com.sysazo.util.SharedPrefsUtils;

import java.util.Calendar;

public class AppPreferences {

    // 設定キー名のprefix.
    private static final String KEEP_BASENAME_PREFIX_KEY = "pref_key";
    // 設定ファイルのファイル名.
    private static final String CONFIG_FILENAME = "config";
    /**
     * Each key is the shared prefix plus a suffix, for example "pref_key" + "_eco_mode" gives
     * "pref_key_eco_mode"; changing either part makes earlier saved values unreachable, so their
     * getters return the defaults again.
     */
    private static final String KEY_INVALID_DEVICE_SLEEP = KEEP_BASENAME_PREFIX_KEY + "_invalid_device_sleep";
    private static final String KEY_MILEAGE_PUSH_TEST_ENABLE = KEEP_BASENAME_PREFIX_KEY + "_mileage_push_test_enable";
    private static final String KEY_MILEAGE_PUSH_TEST_DISTANCE = KEEP_BASENAME_PREFIX_KEY + "_mileage_push_test_distance";
    private static final String KEY_MILEAGE_PUSH_TEST_TIME = KEEP_BASENAME_PREFIX_KEY + "_mileage_push_test_time";
    private static final String KEY_ECO_MODE = KEEP_BASENAME_PREFIX_KEY + "_eco_mode";
    private static final String KEY_AD_IMP_LOG_CHECK_TOAST = KEEP_BASENAME_PREFIX_KEY + "_ad_imp_log_check_toast";
    private static final String KEY_DELETE_VEHICLE_UNCONDITIONAL = KEEP_BASENAME_PREFIX_KEY + "_delete_vehicle_unconditional";
    private static final String KEY_MILEAGE_TOAST = KEEP_BASENAME_PREFIX_KEY + "_mileage_toast";
    private static final String KEY_FRIEND_REQUEST_NOTIFICATION = KEEP_BASENAME_PREFIX_KEY + "_friend_request_notification";
    private static final String KEY_NOTICE_NOTIFICATION = KEEP_BASENAME_PREFIX_KEY + "_notice_notification";
    private static final String KEY_REVIEW_PROMOTION_ALWAYS = KEEP_BASENAME_PREFIX_KEY + "_review_promotion_always";
    private static final String KEY_MILEAGE_NOTIFICATION = KEEP_BASENAME_PREFIX_KEY + "_mileage_notification";
    private static final String KEY_SHARE_LOCATION_NOTIFICATION = KEEP_BASENAME_PREFIX_KEY + "_share_location_notification";
    private static final String KEY_TUTORIAL_ALWAYS = KEEP_BASENAME_PREFIX_KEY + "_tutorial_always";
    // マイスポットの保存先をプレミアムプラスにするかどうか
    private static final String KEY_MY_SPOT_SAVE_TO_PREMIUM_PLUS = KEEP_BASENAME_PREFIX_KEY + "_my_spot_save_to_premium_plus";
    // 道路連動広告の不正接続制限設定ON/OFF
    private static final String KEY_ROAD_LINKED_AD_CONNECTION_RESTRICTION = KEEP_BASENAME_PREFIX_KEY + "_road_linked_ad_connection_restriction";
    // デバイスアクション 目的地セットアップ(タイマー指定時)の確認Toast表示をするかどうか
    private static final String KEY_DEVICE_ACTION_SETUP_TIMER_CONFIRM_TOAST = KEEP_BASENAME_PREFIX_KEY + "_device_action_setup_timer_confirm_toast";
    // 経路結果画面の案内アラートの表示/非表示切替スイッチの状態
    private static final String KEY_SHOW_ROUTE_RESULT_ALERT_INFO_VIEW = KEEP_BASENAME_PREFIX_KEY + "_show_route_result_alert_info_view";

    /**
     * Used for every read and write; it is held for the whole life of this object.
     */
    private final Context context;

    public AppPreferences(final Context context) {
        this.context = context;
    }

    /**
     * 車両を無条件に削除するかどうかの設定値を保存.
     */
    public void setDeleteVehicleUnconditional(boolean deleteUnconditionallu) {
        // Read back by isDeleteVehicleUnconditional, which returns false until this has been
        // called.
        SharedPrefsUtils.putBoolean(this.context, CONFIG_FILENAME, KEY_DELETE_VEHICLE_UNCONDITIONAL, deleteUnconditionallu);
    }

    /**
     * エコモードの設定情報を保存.
     */
    public void setEcoMode(boolean ecoMode) {
        SharedPrefsUtils.putBoolean(this.context, CONFIG_FILENAME, KEY_ECO_MODE, ecoMode);
    }

    /**
     * 広告のインプレッションログの転送チェック用のメッセージをトースト表示の有無を保存.
     */
    public void setAdImpLogCheckToast(boolean isAdImpCheckToast) {
        SharedPrefsUtils.putBoolean(this.context, CONFIG_FILENAME, KEY_AD_IMP_LOG_CHECK_TOAST, isAdImpCheckToast);
    }

    /**
     * 走行距離トーストの表示有無を保存.
     */
    public void setMileageToast(boolean isMileageToast) {
        SharedPrefsUtils.putBoolean(this.context, CONFIG_FILENAME, KEY_MILEAGE_TOAST, isMileageToast);
    }

    /**
     * 通知ステータス「友達リクエスト」の表示有無を保存.
     */
    public void setFriendRequestNotification(boolean isUseNotification) {
        // Writes the same key as setFriendRequestNotificationEnabled, so the two setters are
        // interchangeable and both getters see the result.
        SharedPrefsUtils.putBoolean(this.context, CONFIG_FILENAME, KEY_FRIEND_REQUEST_NOTIFICATION, isUseNotification);
    }

    /**
     * 通知ステータス「友達リクエスト」の表示有無を保存.
     */
    public void setFriendRequestNotificationEnabled(boolean isUseNotification) {
        // Same key as setFriendRequestNotification; whichever setter runs last wins.
        SharedPrefsUtils.putBoolean(this.context, CONFIG_FILENAME, KEY_FRIEND_REQUEST_NOTIFICATION, isUseNotification);
    }

    public void setNoticeNotification(boolean notice) {
        SharedPrefsUtils.putBoolean(this.context, CONFIG_FILENAME, KEY_NOTICE_NOTIFICATION, notice);
    }

    public void setReviewPromotionAlways(boolean reviewPromotionAlways) {
        SharedPrefsUtils.putBoolean(this.context, CONFIG_FILENAME, KEY_REVIEW_PROMOTION_ALWAYS, reviewPromotionAlways);
    }

    /**
     * 端末のスリープ無効設定を保存し、画面点灯の維持を切り替える.
     */
    public void setInvalidDeviceSleep(final Activity activity, boolean isInvalidSleep) {
        // The value is saved before the window is touched, so with a null activity the setting is
        // still stored but the screen flag is left unchanged.
        SharedPrefsUtils.putBoolean(this.context, CONFIG_FILENAME, KEY_INVALID_DEVICE_SLEEP, isInvalidSleep);
        if (activity != null) {
            if (isInvalidSleep) {
                // Keeps the screen on while this activity's window is visible; clearing the flag
                // lets normal sleep resume.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * 走行距離の通知ステータス設定を保存.
     */
    public void setMileageNotification(boolean useNotification) {
        SharedPrefsUtils.putBoolean(this.context, CONFIG_FILENAME, KEY_MILEAGE_NOTIFICATION, useNotification);
    }

    /**
     * 走行距離プッシュ通知テスト設定.
     */
    public void setMileagePushTestEnabled(boolean push) {
        SharedPrefsUtils.putBoolean(this.context, CONFIG_FILENAME, KEY_MILEAGE_PUSH_TEST_ENABLE, push);
    }

    /**
     * 走行距離プッシュ通知テストに用いる累積距離.
     */
    public void setMileagePushTestDistance(int distance) {
        // Stored without any range check; getMileagePushTestDistance returns 10 until a value is
        // written.
        SharedPrefsUtils.putInt(this.context, CONFIG_FILENAME, KEY_MILEAGE_PUSH_TEST_DISTANCE, distance);
    }

    public void setMileagePushTestTime(String time) {
        // Stored as given; the getter only computes a fallback time when nothing is stored.
        SharedPrefsUtils.putString(this.context, CONFIG_FILENAME, KEY_MILEAGE_PUSH_TEST_TIME, time);
    }

    /**
     * 「現在地を共有する」項目の通知ステータス設定を保存.
     */
    public void setShareLocationNotification(boolean useNotification) {
        SharedPrefsUtils.putBoolean(this.context, CONFIG_FILENAME, KEY_SHARE_LOCATION_NOTIFICATION, useNotification);
    }

    /**
     * チュートリアルを常に表示するかどうかを保存
     */
    public void setTutorialAlways(boolean isTutorialAlways) {
        SharedPrefsUtils.putBoolean(this.context, CONFIG_FILENAME, KEY_TUTORIAL_ALWAYS, isTutorialAlways);
    }

    /**
     * 車両を無条件に削除するかどうかの設定値を取得.
     */
    public boolean isDeleteVehicleUnconditional() {
        // Unset reads as false, so deletion is not unconditional by default.
        return SharedPrefsUtils.getBoolean(this.context, CONFIG_FILENAME, KEY_DELETE_VEHICLE_UNCONDITIONAL, false);
    }

    /**
     * マイスポットの保存先をプレミアムプラスにするかどうかを保存.
     */
    public void setMySpotSaveToPremiumPlus(boolean isSaveToPremiumPlus) {
        SharedPrefsUtils.putBoolean(this.context, CONFIG_FILENAME, KEY_MY_SPOT_SAVE_TO_PREMIUM_PLUS, isSaveToPremiumPlus);
    }

    /**
     * マイスポットの保存先がプレミアムプラスかどうか(未設定なら false).
     */
    public boolean isMySpotSaveToPremiumPlus() {
        return SharedPrefsUtils.getBoolean(this.context, CONFIG_FILENAME, KEY_MY_SPOT_SAVE_TO_PREMIUM_PLUS, false);
    }

    /**
     * エコモードオンオフ状態を取得
     */
    public boolean isEcoMode() {
        return SharedPrefsUtils.getBoolean(this.context, CONFIG_FILENAME, KEY_ECO_MODE, false);
    }

    /**
     * 広告のインプレッションログの転送チェック用のメッセージをトースト表示するかどうかの値取得
     */
    public boolean isAdImpLogCheckToast() {
        return SharedPrefsUtils.getBoolean(this.context, CONFIG_FILENAME, KEY_AD_IMP_LOG_CHECK_TOAST, false);
    }

    /**
     * 走行距離トーストの表示有無を取得
     */
    public boolean isMileageToast() {
        return SharedPrefsUtils.getBoolean(this.context, CONFIG_FILENAME, KEY_MILEAGE_TOAST, false);
    }

    /**
     * 通知ステータス「友達リクエスト」を利用する/しないの設定を取得.
     */
    public boolean isFriendRequestNotification() {
        // Unset reads as true, so the friend-request notification counts as on until turned off.
        return SharedPrefsUtils.getBoolean(this.context, CONFIG_FILENAME, KEY_FRIEND_REQUEST_NOTIFICATION, true);
    }

    /**
     * 端末のスリープ無効設定を取得.
     */
    public boolean isInvalidDeviceSleep() {
        // Unset reads as true. Reading does not change the window flag; only setInvalidDeviceSleep
        // with an activity applies it.
        return SharedPrefsUtils.getBoolean(this.context, CONFIG_FILENAME, KEY_INVALID_DEVICE_SLEEP, true);
    }

    /**
     * 走行距離の通知ステータスの使用設定を取得.
     */
    public boolean isMileageNotification() {
        // Defaults to true, like the other notification settings except the review and tutorial
        // ones.
        return SharedPrefsUtils.getBoolean(this.context, CONFIG_FILENAME, KEY_MILEAGE_NOTIFICATION, true);
    }

    /**
     * 走行距離プッシュ通知テストを実行しているかどうか.
     */
    public boolean isMileagePushTestEnabled() {
        // Unset reads as false, so the push test is off unless explicitly enabled.
        return SharedPrefsUtils.getBoolean(this.context, CONFIG_FILENAME, KEY_MILEAGE_PUSH_TEST_ENABLE, false);
    }

    /**
     * 走行距離プッシュ通知テストに用いる累積距離.
     */
    public int getMileagePushTestDistance() {
        // Returns 10 when no distance has been saved.
        return SharedPrefsUtils.getInt(this.context, CONFIG_FILENAME, KEY_MILEAGE_PUSH_TEST_DISTANCE, 10);
    }

    public String getMileagePushTestTime() {
        // Null is the default so that an unset time can be told apart from any stored string.
        String result = SharedPrefsUtils.getString(this.context, CONFIG_FILENAME, KEY_MILEAGE_PUSH_TEST_TIME, null);
        if (result == null) {
            // The fallback is computed on each call and not saved: at 14:37 the hour is advanced
            // to 15:37 and the minute set to 0, giving 15:00 in the colon-separated time format;
            // at 23:37 Calendar rolls into the next day, giving 00:00.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            calendar.set(Calendar.MINUTE, 0);
            result = DateUtils.formatDate(calendar.getTime(), DateUtils.DateFormat.TIME_SPLIT_COLON);
        }
        return result;
    }

    /**
     * 通知ステータス「友達リクエスト」を利用する/しないの設定を取得.
     */
    public boolean isFriendRequestNotificationEnabled() {
        // Same key and default as isFriendRequestNotification, so the two always return the same
        // value.
        return SharedPrefsUtils.getBoolean(this.context, CONFIG_FILENAME, KEY_FRIEND_REQUEST_NOTIFICATION, true);
    }

    public boolean isNoticeNotification() {
        // Unset reads as true.
        return SharedPrefsUtils.getBoolean(this.context, CONFIG_FILENAME, KEY_NOTICE_NOTIFICATION, true);
    }

    public boolean isReviewPromotionAlways() {
        // Unset reads as false.
        return SharedPrefsUtils.getBoolean(this.context, CONFIG_FILENAME, KEY_REVIEW_PROMOTION_ALWAYS, false);
    }

    /**
     * 「現在地を共有する」項目の通知ステータスの使用設定を取得.
     */
    public boolean isShareLocationNotification() {
        // Unset reads as true.
        return SharedPrefsUtils.getBoolean(this.context, CONFIG_FILENAME, KEY_SHARE_LOCATION_NOTIFICATION, true);
    }

    /**
     * チュートリアルを常に表示するか否か
     */
    public boolean isTutorialAlways() {
        return SharedPrefsUtils.getBoolean(this.context, CONFIG_FILENAME, KEY_TUTORIAL_ALWAYS, false);
    }

    /**
     * 道路連動広告の不正接続制限設定を取得
     */
    public boolean isRoadLinkedAdConnectionRestriction() {
        // Unset reads as false, so the restriction is off until saved as on.
        return SharedPrefsUtils.getBoolean(this.context, CONFIG_FILENAME, KEY_ROAD_LINKED_AD_CONNECTION_RESTRICTION, false);
    }

    /**
     * 道路連動広告の不正接続制限設定を保存
     */
    public void setRoadLinkedAdConnectionRestriction(boolean isChecked) {
        SharedPrefsUtils.putBoolean(this.context, CONFIG_FILENAME, KEY_ROAD_LINKED_AD_CONNECTION_RESTRICTION, isChecked);
    }

    /**
     * デバイスアクション 目的地セットアップ(タイマー指定時)の確認Toast表示をするか否か
     */
    public boolean isDeviceActionSetupTimerConfirmToast() {
        return SharedPrefsUtils.getBoolean(this.context, CONFIG_FILENAME, KEY_DEVICE_ACTION_SETUP_TIMER_CONFIRM_TOAST, false);
    }

    /**
     * デバイスアクション 目的地セットアップ(タイマー指定時)の確認Toast表示の有無を保存
     */
    public void setDeviceActionSetupTimerConfirmToast(boolean isConfirmToast) {
        SharedPrefsUtils.putBoolean(this.context, CONFIG_FILENAME, KEY_DEVICE_ACTION_SETUP_TIMER_CONFIRM_TOAST, isConfirmToast);
    }

    /**
     * 経路結果画面の案内アラートの表示/非表示切替スイッチの状態を取得.
     */
    public boolean isShowRouteResultAlertInfoView() {
        // Unset reads as true, so the alert info view is shown until the switch is turned off.
        return SharedPrefsUtils.getBoolean(this.context, CONFIG_FILENAME, KEY_SHOW_ROUTE_RESULT_ALERT_INFO_VIEW, true);
    }

    /**
     * 経路結果画面の案内アラートの表示/非表示切替スイッチの状態を保存.
     */
    public void setShowRouteResultAlertInfoView(boolean isShow) {
        SharedPrefsUtils.putBoolean(this.context, CONFIG_FILENAME, KEY_SHOW_ROUTE_RESULT_ALERT_INFO_VIEW, isShow);
    }

}
