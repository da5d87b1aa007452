/*
 * Holds the persisted state for the review prompts and the rule that decides whether the rating
 * request may appear after launch. Every value is read and written through SharedPrefsUtils under
 * the "state" group with a fixed key. Getters return a default when nothing is stored, and setters
 * store exactly what they are given, so counting launches and ended navigations is left to the
 * callers. canShowReviewPromotion combines the private getters in a fixed order, and
 * showPlayStorePage writes the reviewed flag that later makes that check fail.
 */
package com.sysazo.local.navitimetruck.ui.fragment.review

import android.content.Context
import com.sysazo.intent.IntentHelper
import com.sysazo.intent.Product
import com.sysazo.net.RequestHeader
import com.sysazo.util.DateUtils
import com.sysazo.util.MemberUtils
import com.sysazo.util.SharedPrefsUtils

object ReviewPromotionUtils {
    private const val PREF_KEY_CAN_SHOW_REVIEW_PROMOTION_FROM_SERVER = "PREF_KEY_CAN_SHOW_REVIEW_PROMOTION_FROM_SERVER"
    private const val PREF_KEY_IS_NEVER_SHOW_REVIEW_PROMOTION_VERSION = "PREF_KEY_IS_NEVER_SHOW_REVIEW_PROMOTION_VERSION"
    private const val PREF_KEY_NAVIGATION_ENDED_COUNT = "PREF_KEY_NAVIGATION_ENDED_COUNT"
    private const val PREF_KEY_REVIEW_PROMOTION_REVIEWED = "PREF_KEY_REVIEW_PROMOTION_REVIEWED"
    private const val PREF_KEY_STARTUP_COUNT_FOR_REVIEW_PROMOTION = "PREF_KEY_STARTUP_COUNT_FOR_REVIEW_PROMOTION"

    /**
     * Launch counts that are multiples of this value qualify for the rating request.
     */
    private const val FREQUENCY_FOR_AFTER_LAUNCH = 10
    private const val PREF_KEY_IS_UNINTENTIONAL_REROUTE =
        "PREF_KEY_IS_UNINTENTIONAL_REROUTE"


    /**
     * サーバーから取得した公開状態の設定を取得する（初期値：非公開状態）
     *
     * @param context
     * @return
     */
    private fun canShowReviewPromotionFromServer(context: Context): Boolean {
        // Defaults to false, so the prompt stays off until setCanShowReviewPromotionFromServer
        // stores true.
        return SharedPrefsUtils.getBoolean(
            context,
            "state",
            PREF_KEY_CAN_SHOW_REVIEW_PROMOTION_FROM_SERVER,
            false
        )
    }
    /**
     * 「二度と評価リクエスト表示しない」の状態を保持している場合はtrue（初期値：false）
     *
     * @param context
     * @return
     */
    private fun getIsNeverShowReviewPromotionVersion(context: Context): Boolean {
        // Written as true when the user declines in AppEvaluationDialogFragment.
        return SharedPrefsUtils.getBoolean(
            context,
            "state",
            PREF_KEY_IS_NEVER_SHOW_REVIEW_PROMOTION_VERSION,
            false
        )
    }

    /**
     * ガイド終了回数を取得する（初期値：0）
     *
     * @param context
     * @return
     */
    @JvmStatic
    fun getNavigationEndedCount(context: Context?): Int {
        // Read by NavigationEndedInAppReviewHelper, which checks the count against its own
        // multiple of 3.
        return SharedPrefsUtils.getInt(
            context,
            "state",
            PREF_KEY_NAVIGATION_ENDED_COUNT,
            0
        )
    }

    /**
     * レビュー済の場合はtrue（初期値：false）
     *
     * @param context
     * @return
     */
    private fun isReviewed(context: Context): Boolean {
        // Kept apart from the completion flag in NavigationEndedInAppReviewHelper, so a review
        // through one flow does not suppress the other.
        return SharedPrefsUtils.getBoolean(
            context,
            "state",
            PREF_KEY_REVIEW_PROMOTION_REVIEWED,
            false
        )
    }

    // region 表示対象の会員ステータス判定
    private fun isShowStartupMemberStatus(context: Context): Boolean {
        // Every member status except TRUCK_PRO_PLUS is shown the prompt.
        return when (MemberUtils.getMemberStatus(context)) {
            MemberUtils.MemberStatus.TRUCK_PRO_PLUS -> false
            else -> true
        }
    }
    // endregion

    /**
     * サーバーから取得した公開状態の設定を設定する
     *
     * @param context
     * @param isReadyToReviewPromotionForServer サーバーから取得したレビューリクエストの状態
     */
    @JvmStatic
    fun setCanShowReviewPromotionFromServer(context: Context?, isReadyToReviewPromotionForServer: Boolean) {
        SharedPrefsUtils.putBoolean(
            context,
            "state",
            PREF_KEY_CAN_SHOW_REVIEW_PROMOTION_FROM_SERVER,
            isReadyToReviewPromotionForServer
        )
    }

    /**
     * 「二度と評価リクエスト表示しない」状態を設定する
     *
     * @param context
     * @param isReviewPromotionNeverShow "二度と評価リクエスト表示しない"を選択されている
     */
    @JvmStatic
    fun setIsNeverShowReviewPromotionVersion(context: Context?, isReviewPromotionNeverShow: Boolean) {
        SharedPrefsUtils.putBoolean(
            context,
            "state",
            PREF_KEY_IS_NEVER_SHOW_REVIEW_PROMOTION_VERSION,
            isReviewPromotionNeverShow
        )
    }

    /**
     * ガイド終了回数を保存する
     *
     * @param context
     * @param navigationEndedCount ガイド終了回数
     */
    @JvmStatic
    fun setNavigationEndedCount(context: Context?, navigationEndedCount: Int) {
        SharedPrefsUtils.putInt(
            context,
            "state",
            PREF_KEY_NAVIGATION_ENDED_COUNT,
            navigationEndedCount
        )
    }

    /**
     * レビュー済み状態を設定する
     *
     * @param context
     */
    private fun setIsReviewed(context: Context) {
        SharedPrefsUtils.putBoolean(
            context,
            "state",
            PREF_KEY_REVIEW_PROMOTION_REVIEWED,
            true
        )
    }

    /**
     * 起動回数を保存する
     *
     * @param context
     * @param oldStartupCount 起動回数
     */
    @JvmStatic
    fun setStartupCount(context: Context?, oldStartupCount: Int) {
        // Stores the given value as is; the parameter name does not change what is saved.
        SharedPrefsUtils.putInt(
            context,
            "state",
            PREF_KEY_STARTUP_COUNT_FOR_REVIEW_PROMOTION,
            oldStartupCount
        )
    }

    /**
     * 評価リクエスト表示不可項目（判定順）
     * 1. サーバー側で公開状態であること
     * 2. 二度と評価リクエスト表示しない”を選択している場合は表示しない
     * 3. 初回アクティブ日時から指定日数が経過していない場合は表示しない
     * 4. すでにレビュー済みの場合は表示しない
     * 5. 会員が”TRUCK PRO PLUS”の場合は表示しない
     * 6. アプリを起動回数が指定回数以外
     */
    fun canShowReviewPromotion(context: Context): Boolean {
        // サーバーから取得した公開状態の判定
        if(!canShowReviewPromotionFromServer(context)) {
            // Each check returns false as soon as it fails, so the later preference reads are
            // skipped.
            return false
        }

        // "二度と評価リクエスト表示しない"を選択しているかどうか
        if (getIsNeverShowReviewPromotionVersion(context)) {
            return false
        }

        // 初回アクティブ日時から指定日数が経過していない場合は表示しない
        val firstActiveDate = DateUtils.parseDate(
            RequestHeader.getFirstActiveDate(context),
            DateUtils.DateFormat.DATETIME_UNIT_SECOND2
        )
        // An unparsable first active date gives null and skips this check.
        if (firstActiveDate != null &&
            DateUtils.isAfterOffset(
                firstActiveDate,
                5,
                THRESHOLD_DAYS
            )
        ) {
            return false
        }

        // レビュー済みかどうか
        if (isReviewed(context)) {
            return false
        }

        // 会員モードによる表示可否判定
        if (!isShowStartupMemberStatus(context)) {
            return false
        }

        // 起動回数（N回毎）
        if (getStartupCount(context) == 0 || getStartupCount(context) % FREQUENCY_FOR_AFTER_LAUNCH != 0) {
            // Reached for launch counts such as 0, 15 or 21; counts 10 and 20 pass on to true.
            return false
        }

        return true
    }

    /**
     * 起動回数
     *
     * @param context
     * @return 起動回数
     */
    fun getStartupCount(context: Context?): Int {
        return SharedPrefsUtils.getInt(
            context,
            "state",
            PREF_KEY_STARTUP_COUNT_FOR_REVIEW_PROMOTION,
            0
        )
    }

    /**
     * @brief ナビ中に意図しないリルートが発生したかのフラグをセットする
     */
    @JvmStatic
    fun setIsUnintentionalReroute(context: Context?, isUnintentionalReroute: Boolean) {
        SharedPrefsUtils.putBoolean(
            context,
            "state",
            PREF_KEY_IS_UNINTENTIONAL_REROUTE,
            isUnintentionalReroute
        )
    }

    /**
     * @brief ナビ中に意図しないリルートが発生しているかのフラグを取得する
     */
    fun isUnintentionalReroute(context: Context?): Boolean {
        // The default is true, so the navigation-ended review stays blocked until
        // setIsUnintentionalReroute is called with false.
        return SharedPrefsUtils.getBoolean(
            context,
            "state",
            PREF_KEY_IS_UNINTENTIONAL_REROUTE,
            true
        )
    }

    /**
     * レビュー済みに設定し、Playストアのアプリページを表示する
     *
     * @param context コンテキスト
     */
    fun showPlayStorePage(context: Context) {
        // The reviewed flag is written before the store intent starts, so it stays set even if
        // launching the intent fails.
        setIsReviewed(context)
        context.startActivity(IntentHelper.marketIntent(Product.SYSAZO_TRUCK))
    }

    /**
     * 初回アクティブ日時との比較に使う日数
     */
    private const val THRESHOLD_DAYS = -2
}
