/*
 * Chooses which promotion banner the top screen shows, from the items whose targets match the
 * current member status, and decides whether any banner may be shown. The banner position is
 * stored in shared preferences together with the list's string form, so it carries over only while
 * the list is unchanged. The hide duration and the close-tap time are kept only in memory, and
 * canShowPromotion stays false until updateRemoteConfigHiddenTime has set a positive duration.
 */
package com.sysazo.local.navitimetruck.ui.fragment.top

import android.content.Context
import com.sysazo.contents.data.gson.promotion.TopPromotionItem
import com.sysazo.util.MemberUtils
import com.sysazo.util.RemoteConfigUtils
import com.sysazo.util.SharedPrefsUtils
import java.util.Date

/**
 * トップ画面のプロモーション表示に関するヘルパークラス
 */
class TopPromotionHelper(val context: Context, val promotionItems: ArrayList<TopPromotionItem>) {

    /** プロモーションの表示する項目のインデックス */
    private var itemIndex: Int = 0
    /** プロモーション非表示開始時刻 */
    private var deleteButtonTapDate: Date? = null
    /** プロモーション非表示でどのくらい隠すか。 [0, 無限] */
    private var hiddenTime: Long = 0

    /**
     * [promotionItems]がキャッシュと同一かチェックし、同一なら前回の表示状態から表示を行う
     */
    init {
        // Any change in the list's string form, including a change of order, discards the saved
        // index. The current form is stored whatever the comparison gives.
        val cacheItems = SharedPrefsUtils.getString(context, PREF_NAME, ITEMS_KEY, "")

        if (cacheItems == promotionItems.toString()) {
            itemIndex = SharedPrefsUtils.getInt(context, PREF_NAME, INDEX_KEY, 0)
        }

        SharedPrefsUtils.putString(context, PREF_NAME, ITEMS_KEY, promotionItems.toString())
    }

    /**
     * [promotionItems]から、ログイン状態と一致するものを選択し、[List]として返す
     */
    private fun getTargetItems(): List<TopPromotionItem> {
        val items: MutableList<TopPromotionItem> = mutableListOf()

        promotionItems.forEach {
            if (MemberUtils.matchesMemberStatus(context, it.targets)) {
                items.add(it)
            }
        }

        return items
    }

    /**
     * プロモーションバナーを表示できる状態かを評価する
     *
     * @return true: 表示出来る / false: 非表示状態
     */
    fun canShowPromotion(): Boolean {
        // hiddenTime is in seconds and is compared with elapsed milliseconds. For example, with
        // 3600 and a tap 30 minutes ago, 1,800,000 is not above 3,600,000, so the result is false.
        // With no recorded tap, only the first two checks apply.
        val items: List<TopPromotionItem> = getTargetItems()

        // 表示するアイテムがあるか
        val result: Boolean = !items.isEmpty() &&
                // 非表示に設定されてないか
                hiddenTime > 0 &&
                // 非表示の指定時間のあとか
                (deleteButtonTapDate?.let { Date().time - it.time > hiddenTime * 1000 } ?: true)

        return result
    }

    /**
     * 表示する[TopPromotionItem]を取得する
     *
     * @return 表示するTopPromotionItem, なければnull
     */
    fun getPromotionItem(): TopPromotionItem? {
        val items: List<TopPromotionItem> = getTargetItems()

        if (items.isEmpty()) {
            return null
        }

        // The filtered list can shrink when the member status changes, so an out-of-range index
        // falls back to 0; this reset is held in memory only.
        if (itemIndex >= items.size) {
            itemIndex = 0
        }

        return items[itemIndex]
    }

    /**
     * バナーのインデックスを最初に戻す
     */
    fun resetItemIndex() {
        itemIndex = 0
        SharedPrefsUtils.putInt(context, PREF_NAME, INDEX_KEY, itemIndex)
    }

    /**
     * 表示するバナーのインデックスを次に進める
     */
    fun setNextItemIndex() {
        itemIndex += 1
        // The index wraps around: with 3 matching items, index 2 becomes 0, and with no items it
        // stays 0.
        if (itemIndex >= getTargetItems().size) {
            itemIndex = 0
        }
        SharedPrefsUtils.putInt(context, PREF_NAME, INDEX_KEY, itemIndex)
    }

    /**
     * 非表示開始時間の更新
     */
    fun updateHideStartDate() {
        deleteButtonTapDate = Date()
    }

    /**
     * RemoteConfigの値で非表示時間を更新
     */
    fun updateRemoteConfigHiddenTime() {
        hiddenTime = RemoteConfigUtils.getLong(RemoteConfigUtils.LongKey.TOP_PROMOTION_HIDDEN_TIME)
    }

    companion object {
        private const val PREF_NAME: String = "TOP_PROMOTION"
        private const val ITEMS_KEY: String = "ITEMS_KEY"
        private const val INDEX_KEY: String = "INDEX_KEY"
    }

}
