/*
 * Decides when a navigation ends whether to request the platform in-app review. It checks
 * persisted flags and counters in a fixed order and returns at the first check that fails. The
 * counters and the reroute flag come from ReviewPromotionUtils, which other code updates. The
 * completion flag lives in its own "in_app_review" preferences and is written only once the review
 * request succeeds.
 */
package com.sysazo.local.navitimetruck.ui.fragment.review

import android.app.Activity
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.net.RequestHeader
import com.sysazo.util.DateUtils
import com.sysazo.util.SharedPrefsUtils
import inappreview.ReviewFlowHelper

/**
 * ナビ終了時に表示するレビュー
 */
class NavigationEndedInAppReviewHelper(val activity: Activity) {

    private var reviewFlowHelper = ReviewFlowHelper(activity)

    /**
     * レビュー条件を満たしていたら表示する
     *
     * @return true = レビュー表示, false = レビュー未表示
     */
    fun fireReviewIfNeed(): Boolean {
        printForDebug("アプリ内レビューコール")

        // レビュー済の場合
        if (SharedPrefsUtils.getBoolean(
                activity,
                "in_app_review",
                "pref_key_navigation_ended_in_app_review_completed",
                false
            )
        ) {
            printForDebug("レビュー済みのため何もしないで終了")
            return false
        }

        // 初回アクティブ日時から指定日数が経過していない場合は何もしない
        val firstActiveDate = DateUtils.parseDate(
            RequestHeader.getFirstActiveDate(activity),
            DateUtils.DateFormat.DATETIME_UNIT_SECOND2
        )

        // A first active date that fails to parse yields null and skips this check; otherwise the
        // request is blocked when DateUtils.isAfterOffset returns true for the -2 offset.
        if (firstActiveDate != null &&
            DateUtils.isAfterOffset(
                firstActiveDate,
                5,
                THRESHOLD_DAYS
            )
        ) {
            printForDebug("指定日数が経過していないため何もしないで終了")
            return false
        }

        // Only every third ended navigation qualifies: counts 3, 6 and 9 pass, while 0, 4 and 5
        // stop here.
        if (ReviewPromotionUtils.getNavigationEndedCount(activity) == 0 ||
            ReviewPromotionUtils.getNavigationEndedCount(activity) % FREQUENCY_FOR_AFTER_NAVIGATION != 0
        ) {
            printForDebug("ナビ終了回数が指定倍数ではないため何もしないで終了")
            return false
        }

        // 意図しないリルートが発生していた場合は何もしない
        if (ReviewPromotionUtils.isUnintentionalReroute(activity)) {
            // The stored reroute flag defaults to true, so this check blocks every request until
            // some code saves false.
            printForDebug("ナビ中にユーザーが意図しないリルートが発生したため何もしないで終了")
            return false
        }

        printForDebug("レビュー発火！")
        // The completed flag and the analytics event are written only in the success callback, so
        // a failed request leaves the helper eligible next time.
        reviewFlowHelper.requestReview {
            printForDebug("レビューリクエスト成功")
            SharedPrefsUtils.putBoolean(
                activity,
                "in_app_review",
                "pref_key_navigation_ended_in_app_review_completed",
                true
            )
            TruckAnalytics.InAppReviewAnalytics.logNavigationEnded()
        }

        // true means a request was started, not that the review was actually shown.
        return true
    }

    private fun printForDebug(msg: String) {
    }

    companion object {
        /**
         * 初回アクティブ日時との比較に使う日数
         */
        private const val THRESHOLD_DAYS = -2

        /**
         * ナビ終了回数倍数時に表示
         */
        private const val FREQUENCY_FOR_AFTER_NAVIGATION = 3
    }
}
