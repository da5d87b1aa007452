/*
 * Fetches startup information from the server and spreads it over "app_info" preferences and
 * process-wide static state, covering the startup web page, share settings, badges, campaigns,
 * promotions, route data and the mileage notification schedule. fetchStartupInfo is the entry
 * point. Its listener calls the save and handle helpers in order and reports on two channels:
 * NoticeResult through NoticeReceiverManager, and StartupWebResult by local broadcast on
 * "startup_webview". The static loading flag stops a second fetch while one runs. The promotion
 * helper and route metadata live only in memory and stay null until a fetch supplies them, so
 * their accessors return defaults before then.
 */
package com.sysazo.contents.action.startup;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sysazo.contents.action.notice.NoticeResult;
import com.sysazo.contents.data.gson.help.StartupInfo;
import com.sysazo.contents.data.gson.passableroute.ShortTermPassableRouteMetaData;
import com.sysazo.contents.data.gson.promotion.TopPromotionItem;
import com.sysazo.contents.url.builder.StartUpUrlBuilder;
import com.sysazo.local.navitimetruck.ui.fragment.review.ReviewPromotionUtils;
import com.sysazo.local.navitimetruck.ui.fragment.top.TopPromotionHelper;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;
import com.sysazo.notification.MileageNotification;
import com.sysazo.util.AppUtils;
import com.sysazo.util.MemberUtils;
import com.sysazo.util.SharedPrefsUtils;

import logging.AppLog;
import notice.NoticeReceiverManager;

public class StartupWebManager {

    /**
     * Raised in onStartRequest and cleared by every completion callback. While it is true,
     * fetchStartupInfo answers with loading results instead of sending a request.
     */
    private static boolean loading = false;

    /**
     * Replaced on each fetch that carries a promotion item list, and every promotion accessor
     * below checks it for null first.
     */
    private static TopPromotionHelper topPromotionHelper = null;

    /**
     * Holds the route data from the last fetch whose start date was non-empty; fetches without
     * such data leave it unchanged.
     */
    private static ShortTermPassableRouteMetaData shortTermPassableRouteMetaData = null;

    /**
     * 契約者キャンペーンの開始の保存.
     * @param context コンテキスト
     * @param isBossCampaign キャンペーン実行フラグ
     */
    public static void setBossCampaign(Context context, boolean isBossCampaign) {
        // Overwritten with the server's value on every successful fetch.
        SharedPrefsUtils.putBoolean(context, "app_info", "pref_key_is_boss_campaign", isBossCampaign);
    }

    /**
     * Share情報を保存.
     * @param context コンテキスト.
     * @param gatewayUrl Gateway URL.
     * @param apiKeyName APIキー名.
     * @param apiKey APIキー.
     * @param friendMax 登録可能フレンドMAX数.
     */
    public static void saveShareInfo(Context context, String gatewayUrl, String apiKeyName, String apiKey, int friendMax) {
        // Each value is written only when present, so an empty value keeps whatever was saved
        // before. Example: the server returns no share info, so all three strings are empty and
        // the stored URL and keys stay as they were.
        if (!TextUtils.isEmpty(gatewayUrl)) {
            SharedPrefsUtils.putString(context, "app_info", "pref_key_share_info_url", gatewayUrl);
        }

        if (!TextUtils.isEmpty(apiKeyName)) {
            SharedPrefsUtils.putString(context, "app_info", "pref_key_share_info_api_key_name", apiKeyName);
        }

        if (!TextUtils.isEmpty(apiKey)) {
            SharedPrefsUtils.putString(context, "app_info", "pref_key_share_info_api_key", apiKey);
        }

        // Zero or negative counts are ignored, which leaves the last positive count stored.
        if (friendMax > 0) {
            SharedPrefsUtils.putInt(context, "app_info", "pref_key_friend_max", friendMax);
        }
    }

    /**
     * 起動時WebViewを保持.
     * @param context コンテキスト
     * @param isHoldStartupWeb 保持フラグ
     */
    public static void setHoldStartupWeb(Context context, boolean isHoldStartupWeb) {
        SharedPrefsUtils.putBoolean(context, "app_info", "PREF_KEY_HOLD_STARTUP_WEB", isHoldStartupWeb);
    }

    /**
     * 起動時Webのバージョンを保存する.
     * @param context コンテキスト
     * @param serial バージョン
     */
    public static void saveStartupWebSerial(Context context, String serial) {
        // handleStartupWebBean compares the next server serial against this value to decide
        // whether the page is new.
        SharedPrefsUtils.putString(context, "app_info", "PREF_KEY_STARTUP_WEB_SERIAL", serial);
    }

    /**
     * ターゲット情報 保存.
     * @param context コンテキスト
     * @param targetsInfo ターゲット情報
     */
    public static void saveTargetsInfo(Context context, String targetsInfo) {
        SharedPrefsUtils.putString(context, "app_info", "pref_key_targets_info", targetsInfo);
    }

    /**
     * 起動時Webのurlを保存.
     * @param context コンテキスト
     * @param url URL
     */
    public static void saveStartupWebUrl(Context context, String url) {
        SharedPrefsUtils.putString(context, "app_info", "PREF_KEY_STARTUP_WEB_URL", url);
    }

    /**
     * ご意見ご要望のNEWバッジ表示/非表示の控えを保存.
     * @param context コンテキスト
     * @param visible 表示非表示
     */
    public static void setOpinionNewBadgeVisible(Context context, boolean visible) {
        SharedPrefsUtils.putBoolean(context, "app_info", "pref_key_is_opinion_new_badge_visible", visible);
    }

    /**
     * NoticeVersionCheck結果を返送.
     * @param noticeResult NoticeVersionCheck結果
     */
    private static void sendNoticeResult(Context context, NoticeResult noticeResult) {
        // Notice results go through NoticeReceiverManager, not the "startup_webview" broadcast.
        NoticeReceiverManager.sendNoticeResult(context, noticeResult);
    }

    /**
     * 起動時Webの結果を送信する.
     */
    public static void sendStartupWebResult(Context context, StartupWebResult startupWebResult) {
        AppLog.debug("sendStartupWebReceiver() called: context = [%s], result = [%s]", context, startupWebResult);
        // This action is the one registerStartupWebReceiver filters on, and the extra key is the
        // one StartupWebActionReceiver reads, so all three must change together.
        Intent intent = new Intent("startup_webview");
        intent.putExtra(StartupWebActionReceiver.RESULT, startupWebResult);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 次のプロモーションアイテムへ進める.
     */
    public static void advancePromotionItem() {
        // Does nothing before a fetch has supplied promotions, or when the list is empty.
        if (topPromotionHelper != null && !topPromotionHelper.getPromotionItems().isEmpty()) {
            topPromotionHelper.setNextItemIndex();
        }
    }

    /**
     * バナー更新日をStoreする.
     * @param version 更新日
     */
    private static void storeBannerVersion(Context context, String version) {
        NoticeReceiverManager.saveBannerVersion(context, version);

        // 取得したバージョンを保存.
        if (!TextUtils.equals(SharedPrefsUtils.getString(context, "app_info", "PREF_KEY_BANNER_VERSION", ""), version)) {
            SharedPrefsUtils.putString(context, "app_info", "PREF_KEY_BANNER_VERSION", version);
        }
    }

    /**
     * 起動時Webアクションレシーバーをunregisterする.
     * @param context コンテキスト
     * @param receiver 登録していたレシーバ
     */
    public static void unregisterStartupWebReceiver(Context context, StartupWebActionReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * トッププロモーションの非表示時間を更新する.
     */
    public static void updatePromotionHideStartDate() {
        // Does nothing until a fetch has created the promotion helper.
        if (topPromotionHelper != null) {
            topPromotionHelper.updateHideStartDate();
        }
    }

    /**
     * 非表示状況をリフレッシュする.
     */
    public static void refreshPromotionHiddenTime() {
        // Like the method above, this is skipped while no helper exists.
        if (topPromotionHelper != null) {
            topPromotionHelper.updateRemoteConfigHiddenTime();
        }
    }

    /**
     * Webビューの情報を保存する.
     * @param startupInfoBean StartupInfoBeanオブジェクト
     */
    private static void handleStartupWebBean(Context context, StartupInfo.StartupInfoBean startupInfoBean) {
        // Each path through this method broadcasts exactly one StartupWebResult; a null bean gives
        // NO_UPDATE.
        if (startupInfoBean != null) {
            // 表示最低バージョン
            if (startupInfoBean.getDisplayMinVersion() != null) {
                // A placeholder: on success it is overwritten, and on IllegalStateException the
                // method returns before using it.
                int compareResult = 1;
                try {
                    compareResult = AppUtils.compareVersionName(context, startupInfoBean.getDisplayMinVersion());
                    AppLog.debug("updateSerialForStartupWeb: compareResult = %s", compareResult);
                } catch (IllegalStateException e) {
                    // A version that cannot be compared is treated like an unmet minimum.
                    AppLog.warn(e, "updateSerialForStartupWeb is failed.");
                    // NO_UPDATE is reported on this path.
                    sendStartupWebResult(context, StartupWebResult.NO_UPDATE);
                    return;
                }
                // 端末バージョンが起動時Webの表示最低バージョンに満たない場合は更新しない
                if (compareResult > 0) {
                    sendStartupWebResult(context, StartupWebResult.NO_UPDATE);
                    return;
                }
            }

            String serial = startupInfoBean.getSerial();

            // serialが無い場合は更新しない
            if (serial == null) {
                sendStartupWebResult(context, StartupWebResult.NO_UPDATE);
                return;
            }

            // targetsが無い、または一致しない場合は更新しない
            String targets = startupInfoBean.getTargets();
            if (targets == null || !MemberUtils.matchesMemberStatus(context, targets)) {
                sendStartupWebResult(context, StartupWebResult.NO_UPDATE);
                return;
            }

            StartupWebResult result;

            // serial比較
            String lastSerial = SharedPrefsUtils.getString(context, "app_info", "PREF_KEY_STARTUP_WEB_SERIAL", "");
            if (!lastSerial.equals(serial)) {
                result = StartupWebResult.UPDATE_VERSION;
                saveStartupWebSerial(context, serial);
                saveStartupWebUrl(context, startupInfoBean.getUrl());
                saveTargetsInfo(context, targets);
                // markStartupWebDisplayed clears this flag once the page has been shown.
                SharedPrefsUtils.putBoolean(context, "app_info", "PREF_KEY_NEW_STARTUP_WEB", true);
            } else {
                result = StartupWebResult.NO_UPDATE;
            }
            sendStartupWebResult(context, result);

        } else {
            sendStartupWebResult(context, StartupWebResult.NO_UPDATE);
        }
    }

    /**
     * 短期通行可能ルート情報が有効か.
     */
    public static boolean isShortTermRouteEnabled() {
        // False until a fetch has stored route data; after that, the server's enable flag.
        if (shortTermPassableRouteMetaData == null) {
            return false;
        }
        return shortTermPassableRouteMetaData.isEnable();
    }


    /**
     * プロモーション表示範囲内か.
     */
    public static boolean canShowPromotion() {
        // False before a fetch has created the promotion helper; after that, the helper decides.
        if (topPromotionHelper != null) {
            return topPromotionHelper.canShowPromotion();
        }
        return false;
    }

    /**
     * 起動時の情報の更新かける.
     */
    public static void fetchStartupInfo(final Context context) {
        // 通信中チェック
        if (loading) {
            // それぞれのチェック通知
            sendNoticeResult(context, NoticeResult.WORN_LOADING);
            // A fetch already in flight answers both channels with their loading results and sends
            // no second request.
            sendStartupWebResult(context, StartupWebResult.LOADING);
            return;
        }
        GsonRequest<StartupInfo> request = GsonRequest.createGetInstance(context, new StartUpUrlBuilder().buildStartUpUrl(context), StartupInfo.class);
        request.setRequestListener(new GsonRequest.GsonListener<StartupInfo>() {
            @Override
            public void onComplete(StartupInfo startupInfo) {
                // Each callback clears the loading flag first, so a later fetch is not refused.
                setLoading(false);
                // A null body is reported as a search error on both channels, and no preference is
                // touched.
                if (startupInfo == null) {
                    sendNoticeResultPackage(context, NoticeResult.ERROR_SEARCH);
                    sendStartupWebResult(context, StartupWebResult.ERROR_SEARCH);
                    return;
                }
                // 著作情報(Copyright)
                String copyright = startupInfo.getCopyright();
                if (copyright != null && !TextUtils.isEmpty(copyright)) {
                    SharedPrefsUtils.putString(context, "app_info", "PREF_KEY_COPY_RIGHT_INFO", copyright);
                }

                // 音声操作可否
                SharedPrefsUtils.putBoolean(context, "app_info", "PREF_KEY_CAN_USE_VOICE_CONTROL", startupInfo.isCanUseVoiceControl());

                // バナー情報
                setBannerVersion(context, startupInfo.getNoticeVersionList());

                // 起動時Web情報
                handleStartupInfoBean(context, startupInfo.getStartupInfoBean());

                // Saved here on success; every failure callback stores false instead.
                ReviewPromotionUtils.setCanShowReviewPromotionFromServer(context, startupInfo.getReviewPromotion());

                if (startupInfo.getReviewPromotion() && startupInfo.getStartupInfoBean() == null) {
                    sendStartupWebResult(context, StartupWebResult.NO_UPDATE);
                }

                // 地点共有情報
                String gateway_url = "";
                String apiKeyName = "";
                String apiKeyValue = "";
                // Without share info the three values stay empty, and saveShareInfo then keeps the
                // stored ones.
                if (startupInfo.getShareLocationInfo() != null) {
                    gateway_url = startupInfo.getShareLocationInfo().getGatewayUrl();
                    apiKeyName = startupInfo.getShareLocationInfo().getApiHeaderKey();
                    apiKeyValue = startupInfo.getShareLocationInfo().getApiKey();
                } else {
                    // サーバーに共有情報がない場合など初期値(空)を設定
                    gateway_url = "";
                    apiKeyName = "";
                    apiKeyValue = "";
                }
                // Passed through as-is, because saveShareInfo ignores counts that are not
                // positive.
                int friendMax = startupInfo.getFriendCntSetting();
                saveShareInfo(context, gateway_url, apiKeyName, apiKeyValue, friendMax);

                // 意見更新日の取得
                String opinionUpdateTime = "";
                // A null update time stays empty, which never turns the badge on.
                if (startupInfo.getOpinionUpdateTime() != null) {
                    opinionUpdateTime = startupInfo.getOpinionUpdateTime();
                }

                // 保存されている意見更新日の取得
                String lastAppLaunchOpinionUpdateTime = SharedPrefsUtils.getString(context, "app_info", "pref_key_opinion_update_time", "");

                // ご意見ご要望のNEWバッジの表示を設定
                if (!opinionUpdateTime.isEmpty() && (lastAppLaunchOpinionUpdateTime.isEmpty() || !lastAppLaunchOpinionUpdateTime.equals(opinionUpdateTime))) {
                    // Example: the stored time is "" or older and the server sends a different
                    // non-empty time, so the new time is saved and the badge shown. The same time
                    // on the next fetch changes nothing. Nothing in this method hides the badge.
                    SharedPrefsUtils.putString(context, "app_info", "pref_key_opinion_update_time", opinionUpdateTime);
                    setOpinionNewBadgeVisible(context, true);
                }

                // Overwrites the campaign flag on every successful fetch.
                setBossCampaign(context, startupInfo.getIsBossCampaign());

                // プロモーション情報をストアする。
                if (startupInfo.getTopPromotionItems() != null) {
                    // A null list keeps the previous helper; a non-null list, even an empty one,
                    // replaces it with a fresh helper.
                    setTopPromotionHelper(new TopPromotionHelper(context, startupInfo.getTopPromotionItems()));
                }

                // 通行止情報を保存する.
                if (startupInfo.getShortTermPassableRouteMetaData() != null
                        && !startupInfo.getShortTermPassableRouteMetaData().getSaigaiInfo().getStartDate().isEmpty()) {
                    // Only route data with a non-empty start date replaces the stored metadata;
                    // otherwise the previous metadata stays.
                    setShortTermPassableRouteMetaData(startupInfo.getShortTermPassableRouteMetaData());
                }

                // 走行距離通知を更新する.
                new MileageNotification(context).updateSchedule(MemberUtils.isTruckPro(context), startupInfo.getDistanceMeter());
            }

            @Override
            public void onCancel() {
                // Cancellation, content errors and HTTP errors are handled alike: both channels
                // get ERROR_SEARCH and review promotion is disabled.
                setLoading(false);
                sendNoticeResultPackage(context, NoticeResult.ERROR_SEARCH);
                sendStartupWebResult(context, StartupWebResult.ERROR_SEARCH);
                ReviewPromotionUtils.setCanShowReviewPromotionFromServer(context, false);
            }

            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
                setLoading(false);
                sendNoticeResultPackage(context, NoticeResult.ERROR_SEARCH);
                sendStartupWebResult(context, StartupWebResult.ERROR_SEARCH);
                ReviewPromotionUtils.setCanShowReviewPromotionFromServer(context, false);
            }

            @Override
            public void onHttpFail(HttpErrorStatus errorStatus) {
                setLoading(false);
                sendNoticeResultPackage(context, NoticeResult.ERROR_SEARCH);
                sendStartupWebResult(context, StartupWebResult.ERROR_SEARCH);
                ReviewPromotionUtils.setCanShowReviewPromotionFromServer(context, false);
            }

            @Override
            public void onStartRequest() {
                // The flag is raised only once the request really starts.
                setLoading(true);
            }
        });
        request.start(context);
    }

    /**
     * アプリの起動回数(Google評価のWelcomeダイアログの用途で使用)を取得.
     * @param  context コンテキスト
     * @return 起動回数(long)
     */
    public static long getAppLaunchCount(Context context) {
        // Stored as a long under "app_info"; 0 when never saved.
        return SharedPrefsUtils.getLong(context, "app_info", "PREF_KEY_APP_LAUNCH_COUNT_FOR_WELCOME", 0L);
    }

    /**
     * TOPプロモーションアイテムを取得する.
     * @return　プロモーションアイテム
     */
    public static TopPromotionItem getPromotionItem() {
        // Null when no fetch has supplied promotions or the list is empty, so callers must handle
        // null.
        if (topPromotionHelper != null && !topPromotionHelper.getPromotionItems().isEmpty()) {
            return topPromotionHelper.getPromotionItem();
        }

        return null;
    }

    /**
     * Share情報 APIキー名取得.
     * @param context コンテキスト.
     * @return APIキー名.
     */
    public static String getShareInfoApiKeyName(Context context) {
        // All three share getters return null when nothing was saved, unlike the startup web
        // getters, which default to "".
        return SharedPrefsUtils.getString(context, "app_info", "pref_key_share_info_api_key_name", null);
    }

    /**
     * Share情報 APIキー取得.
     * @param context コンテキスト.
     * @return APIキー.
     */
    public static String getShareInfoApiKey(Context context) {
        return SharedPrefsUtils.getString(context, "app_info", "pref_key_share_info_api_key", null);
    }

    /**
     * Share情報 URL取得.
     * @param context コンテキスト.
     * @return URL文字列.
     */
    public static String getShareInfoUrl(Context context) {
        return SharedPrefsUtils.getString(context, "app_info", "pref_key_share_info_url", null);
    }

    /**
     * 通行止情報の終了日を取得する.
     */
    public static String getShortTermRouteEndDate() {
        // Returns an empty string, not null, when no route data exists; the start-date getter
        // below does the same.
        if (shortTermPassableRouteMetaData == null) {
            return "";
        }
        return shortTermPassableRouteMetaData.getSaigaiInfo().getEndDate();
    }

    /**
     * 短期通行可能ルート情報のメタデータを取得する.
     */
    public static ShortTermPassableRouteMetaData getShortTermPassableRouteMetaData() {
        // Null until a fetch stores route data with a start date.
        return shortTermPassableRouteMetaData;
    }

    /**
     * 通行止情報の開始日を取得する.
     */
    public static String getShortTermRouteStartDate() {
        if (shortTermPassableRouteMetaData == null) {
            return "";
        }
        return shortTermPassableRouteMetaData.getSaigaiInfo().getStartDate();
    }

    /**
     * 起動時WebViewのURL取得.
     * @param context コンテキスト
     * @return 起動時WebViewのURL
     */
    public static String getStartupWebUrl(Context context) {
        // Empty until handleStartupWebBean has saved a page URL.
        return SharedPrefsUtils.getString(context, "app_info", "PREF_KEY_STARTUP_WEB_URL", "");
    }

    /**
     * ターゲット情報取得.
     * @param context コンテキスト
     * @return ターゲット情報
     */
    public static String getTargetsInfo(Context context) {
        return SharedPrefsUtils.getString(context, "app_info", "pref_key_targets_info", "");
    }

    /**
     * 起動時Webが新しいかどうかを取得する.
     * @param  context コンテキスト
     * @return 新しい場合はtrue、それ以外はfalse
     */
    public static boolean isNewStartupWeb(Context context) {
        // True from the moment a new serial is saved until markStartupWebDisplayed clears it.
        return SharedPrefsUtils.getBoolean(context, "app_info", "PREF_KEY_NEW_STARTUP_WEB", false);
    }

    /**
     * 起動時WebViewを保持かどうか取得する.
     * @param  context コンテキスト
     * @return 保持する場合はtrue、それ以外はfalse
     */
    public static boolean isHoldStartupWeb(Context context) {
        // False when setHoldStartupWeb has never been called.
        return SharedPrefsUtils.getBoolean(context, "app_info", "PREF_KEY_HOLD_STARTUP_WEB", false);
    }

    /**
     * ご意見ご要望のNEWバッジは表示するかを返す.
     * @param context コンテキスト
     * @return 表示/非表示
     */
    public static boolean isOpinionNewBadgeVisible(Context context) {
        return SharedPrefsUtils.getBoolean(context, "app_info",
                "pref_key_is_opinion_new_badge_visible", false);
    }

    /**
     * 起動時Webを表示済みにする.
     * @param context コンテキスト
     */
    public static void markStartupWebDisplayed(Context context) {
        // DISPLAYED is broadcast only on the change from new to shown, so repeated calls send
        // nothing.
        if (isNewStartupWeb(context)) {
            SharedPrefsUtils.putBoolean(context, "app_info", "PREF_KEY_NEW_STARTUP_WEB", false);
            sendStartupWebResult(context, StartupWebResult.DISPLAYED);
        }
    }

    /**
     * 起動時Webアクションレシーバーをregisterする.
     * @param context コンテキスト
     * @param receiver 登録するレシーバ
     */
    public static void registerStartupWebReceiver(Context context, StartupWebActionReceiver receiver) {
        // Pair each registration with unregisterStartupWebReceiver, using the same receiver
        // instance.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("startup_webview"));
    }

    /**
     * プロモーションアイテムのインデックスをリセットする.
     */
    public static void resetPromotionItemIndex() {
        // Same guard as advancePromotionItem: skipped when there is no helper or no items.
        if (topPromotionHelper != null && !topPromotionHelper.getPromotionItems().isEmpty()) {
            topPromotionHelper.resetItemIndex();
        }
    }

    /**
     * 起動回数(Google評価のWelcomeダイアログの用途で使用)を保存.
     * @param context コンテキスト
     * @param  launchCount 起動回数(long)
     */
    public static void saveAppLaunchCount(Context context, long launchCount) {
        // Overwrites the stored count; any increment is up to the caller.
        SharedPrefsUtils.putLong(context, "app_info", "PREF_KEY_APP_LAUNCH_COUNT_FOR_WELCOME", launchCount);
    }

    /**
     * 通信中フラグを設定する.
     * @param isLoading 通信中ならtrue、それ以外はfalse
     */
    static void setLoading(boolean isLoading) {
        // Written by the request listener when a request starts and on every completion.
        StartupWebManager.loading = isLoading;
    }

    /**
     * トッププロモーションヘルパーを設定する.
     * @param promotionHelper トッププロモーションヘルパーインスタンス
     */
    static void setTopPromotionHelper(TopPromotionHelper promotionHelper) {
        // The previous helper and whatever state it held are discarded.
        StartupWebManager.topPromotionHelper = promotionHelper;
    }

    /**
     * 通行止メタデータを保存する.
     * @param metaData メタデータ
     */
    static void setShortTermPassableRouteMetaData(ShortTermPassableRouteMetaData metaData) {
        // fetchStartupInfo calls this only after checking that the start date is non-empty.
        StartupWebManager.shortTermPassableRouteMetaData = metaData;
    }

    /**
     * NoticeVersionCheck結果を返送.
     * @param noticeResult NoticeVersionCheck結果
     */
    static void sendNoticeResultPackage(Context context, NoticeResult noticeResult) {
        // Forwards to the private sendNoticeResult for the listener's reporting paths.
        sendNoticeResult(context, noticeResult);
    }

    /**
     * バナー用バージョン通知.
     * @param noticeVersionList バナーバージョンリスト
     */
    static void setBannerVersion(Context context, String noticeVersionList) {
        // Forwards to storeBannerVersion, passing the list string through unchanged.
        storeBannerVersion(context, noticeVersionList);
    }

    /**
     * 起動時WebViewの情報を保存.
     * @param startupInfoBean スタートアップ情報
     */
    static void handleStartupInfoBean(Context context, StartupInfo.StartupInfoBean startupInfoBean) {
        // Forwards to handleStartupWebBean, which always broadcasts one StartupWebResult.
        handleStartupWebBean(context, startupInfoBean);
    }
}
