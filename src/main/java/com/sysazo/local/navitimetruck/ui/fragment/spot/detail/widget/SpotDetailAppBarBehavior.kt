/*
 * Snaps the spot detail app bar to one of three stops: TOP (fully collapsed), MIDDLE (collapsed to
 * the map height, portrait only) or BOTTOM (fully expanded). It also reports position and mode
 * changes to a listener. The parent and app bar are captured on the first onLayoutChild, which
 * also applies the default stop; every move before that is ignored. When a user scroll stops, the
 * remaining expansion is matched against a 10dp band around each stop and the isPreScroll flag.
 * Moves are synthetic nested scroll calls made directly on the superclass.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget

import android.content.Context
import android.content.res.Configuration
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

import com.google.android.material.appbar.AppBarLayout
import com.sysazo.local.navitimetruck.R

/**
 * 詳細画面個別処理用AppBarLayoutBehaviorクラス
 */
class SpotDetailAppBarBehavior @JvmOverloads constructor(
        private val context: Context,
        attrs: AttributeSet? = null
) : AppBarLayout.Behavior(context, attrs) {

    companion object {
        /**保存キー：表示モード */
        private const val SAVED_INSTANCE_STATE_ORIENTATION = "appbar_orientation"
        /** 保存キー：ビヘイビア情報 */
        private const val SAVED_INSTANCE_STATE_BEHAVIOR = "appbar_behavior"
    }

    /** AppBarLayout */
    private var appbar: AppBarLayout? = null
    /** CoordinatorLayout */
    private var coordinator: CoordinatorLayout? = null

    /** AppBarLayoutの現在のスクロールモード */
    var scrollMode: DisplayMode? = null

    /** AppBarLayoutのスクロール移動が完了した通知を行うリスナ */
    private var listener: OnChangeAppBarScrollListener? = null

    /** 一番下の位置かどうか */
    private var isFirstBottomPosition: Boolean = false

    /** 初回実行かどうか */
    private var isFirst = false

    /** 地図の中の位置からのマージン */
    val topMiddleMargin: Int

    /** スクロール移動時に動作させないスクロール量のpx値 */
    private val invalidAutoScrollRange: Int

    /** ひとつ前のタイミングでスクロールの下部位置だったかどうか */
    private var preBottomPosition: Boolean = false

    /** スクロール前処理中かどうか */
    private var isPreScroll: Boolean = false

    /**
     * Both values are in pixels: topMiddleMargin is the MIDDLE stop measured from full collapse,
     * and 10dp is scaled by density then truncated, e.g. density 2.75 gives 27px.
     */
    init {
        topMiddleMargin = context.resources.getDimensionPixelSize(R.dimen.spot_detail_map_height)
        val dpSizeAtDp = 10
        invalidAutoScrollRange = (dpSizeAtDp * context.resources.displayMetrics.density).toInt()
    }

    fun setListener(listener: OnChangeAppBarScrollListener?) {
        this.listener = listener
    }

    /**
     * This is read only by moveDefaultPosition, so it must be set before the first layout to
     * change the initial stop.
     */
    fun setFirstBottomPosition(isFirstBottomPosition: Boolean) {
        this.isFirstBottomPosition = isFirstBottomPosition
    }

    /**
     * Captures the views once for later moves, lays out through the superclass, applies the
     * default stop on the first pass only, then reports entering or leaving full expansion (offset
     * >= 0).
     */
    override fun onLayoutChild(parent: CoordinatorLayout, appBarLayout: AppBarLayout, layoutDirection: Int): Boolean {
        if (coordinator == null) {
            coordinator = parent
        }
        if (appbar == null) {
            appbar = appBarLayout
        }
        val value = super.onLayoutChild(parent, appBarLayout, layoutDirection)
        if (!isFirst) {
            isFirst = true
            // This runs after super.onLayoutChild so that totalScrollRange and the offset are
            // valid.
            moveDefaultPosition()
        }
        // ボトム位置判断
        val bottomPosition = topAndBottomOffset >= 0
        // 現在のボトム位置が前回と変わったタイミング
        if (bottomPosition != preBottomPosition) {
            // preBottomPosition starts false, so a first layout that ends fully expanded fires
            // onChangePositionToBottom once; after that, only real changes fire.
            preBottomPosition = bottomPosition
            // 変化通知
            listener?.run {
                if (bottomPosition) {
                    onChangePositionToBottom()
                } else {
                    onChangePositionFromBottom()
                }
            }
        }
        return value
    }

    override fun onSaveInstanceState(parent: CoordinatorLayout, appBarLayout: AppBarLayout): Parcelable? {
        return super.onSaveInstanceState(parent, appBarLayout)
    }

    override fun onRestoreInstanceState(parent: CoordinatorLayout, appBarLayout: AppBarLayout, state: Parcelable) {
        super.onRestoreInstanceState(parent, appBarLayout, state)
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View, dx: Int, dy: Int,
                                   consumed: IntArray,
                                   type: Int) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        // Marks that the latest nested callback was a pre-scroll; move() calls super directly, so
        // synthetic scrolls never set this flag or reach onChangePosition.
        isPreScroll = true
        listener?.onChangePosition(dx, dy)
    }

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
        // Cleared on each scroll pass, so the flag is true at the stop only if the last callback
        // was a pre-scroll.
        isPreScroll = false
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, appbar: AppBarLayout, target: View, type: Int) {
        super.onStopNestedScroll(coordinatorLayout, appbar, target, type)
        // The listener hears the stop before any snap. Example in portrait with range 1000px,
        // margin 400px and band 20px: 10 gives TOP, 410 gives MIDDLE, 990 gives BOTTOM, 200 gives
        // TOP if isPreScroll else MIDDLE, and 700 gives MIDDLE if isPreScroll else BOTTOM.
        listener?.onStopPosition()
        // 現在のヘッダースクロール量
        val currentTopSpace = getCurrentTopSpace(appbar)
        // スクロールの最大値
        val maxSpace = appbar.totalScrollRange
        // 横向きの場合
        if (isLandscape()) {
            // Landscape has no MIDDLE stop, so a space outside both edge bands is settled by
            // isPreScroll alone.
            if (currentTopSpace > 0 && currentTopSpace < invalidAutoScrollRange) {
                // 上移動範囲以下の場合は上移動移動
                move(coordinatorLayout, appbar, DisplayMode.TOP)
            } else if (currentTopSpace > maxSpace - invalidAutoScrollRange && currentTopSpace < maxSpace) {
                // 下部範囲の場合は下部移動移動
                move(coordinatorLayout, appbar, DisplayMode.BOTTOM)
            } else if (currentTopSpace > 0 && currentTopSpace < maxSpace) {
                // 上部と下部の間の場合は再配置
                if (isPreScroll) {
                    move(coordinatorLayout, appbar, DisplayMode.TOP)
                } else {
                    move(coordinatorLayout, appbar, DisplayMode.BOTTOM)
                }
            } else if (currentTopSpace <= 0) {
                // 上部位置の場合
                move(coordinatorLayout, appbar, DisplayMode.TOP)
            } else if (currentTopSpace >= maxSpace) {
                // 下部位置の場合
                move(coordinatorLayout, appbar, DisplayMode.BOTTOM)
            }
        } else {
            // The band checks come before the direction rules, so a space near a stop snaps to it
            // whichever way the scroll went; exactly topMiddleMargin also goes to MIDDLE.
            if (currentTopSpace > 0 && currentTopSpace < invalidAutoScrollRange) {
                // 上移動範囲以下の場合は上移動移動
                move(coordinatorLayout, appbar, DisplayMode.TOP)
            } else if (currentTopSpace > topMiddleMargin - invalidAutoScrollRange && currentTopSpace < topMiddleMargin + invalidAutoScrollRange) {
                // 中央移動範囲以下の場合は中央移動
                move(coordinatorLayout, appbar, DisplayMode.MIDDLE)
            } else if (currentTopSpace > maxSpace - invalidAutoScrollRange && currentTopSpace < maxSpace) {
                // 下部範囲の場合は下部移動移動
                move(coordinatorLayout, appbar, DisplayMode.BOTTOM)
            } else if (currentTopSpace > 0 && currentTopSpace < topMiddleMargin) {
                // 中央より上部の場合は上部か中央に再配置
                if (isPreScroll) {
                    move(coordinatorLayout, appbar, DisplayMode.TOP)
                } else {
                    move(coordinatorLayout, appbar, DisplayMode.MIDDLE)
                }
            } else if (currentTopSpace > topMiddleMargin && currentTopSpace < maxSpace) {
                // 中央より下部の場合は中央か下部に再配置
                if (isPreScroll) {
                    move(coordinatorLayout, appbar, DisplayMode.MIDDLE)
                } else {
                    move(coordinatorLayout, appbar, DisplayMode.BOTTOM)
                }
            } else if (currentTopSpace <= 0) {
                // 上部位置の場合
                move(coordinatorLayout, appbar, DisplayMode.TOP)
            } else if (currentTopSpace >= maxSpace) {
                // 下部位置の場合
                move(coordinatorLayout, appbar, DisplayMode.BOTTOM)
            }
        }
    }

    /**
     * 一番最初に表示する際の位置
     * 横向きの場合や初期位置を下部とする指定がある場合、一番下
     * 縦方向でそれ以外の場合は中央
     */
    fun moveDefaultPosition() {
        // 下部指定がある場合は一番下、横向きの場合も一番下
        if (isFirstBottomPosition || isLandscape()) {
            // Before the first layout, coordinator and appbar are null and move returns without
            // scrolling or recording a mode.
            move(coordinator, appbar, DisplayMode.BOTTOM)
        } else {
            // それ以外はデフォルトで中央
            move(coordinator, appbar, DisplayMode.MIDDLE)
        }
    }

    /**
     * 次の状態に移動する
     */
    fun moveNextPosition() {
        // This does nothing until a mode has been recorded. Landscape toggles between BOTTOM and
        // TOP and ignores MIDDLE; portrait sends TOP and BOTTOM to MIDDLE, and MIDDLE to BOTTOM.
        scrollMode?.run {
            if (isLandscape()) {
                when (this) {
                    DisplayMode.BOTTOM -> {
                        move(coordinator, appbar, DisplayMode.TOP)
                    }
                    DisplayMode.TOP -> {
                        move(coordinator, appbar, DisplayMode.BOTTOM)
                    }
                    else -> {
                    }
                }
            } else {
                when (this) {
                    DisplayMode.BOTTOM -> {
                        move(coordinator, appbar, DisplayMode.MIDDLE)
                    }
                    DisplayMode.TOP -> {
                        move(coordinator, appbar, DisplayMode.MIDDLE)
                    }
                    DisplayMode.MIDDLE -> {
                        move(coordinator, appbar, DisplayMode.BOTTOM)
                    }
                }
            }
        } ?: return
    }

    /**
     * 下部引っかかり部分以下のスクロール位置であるかどうか
     */
    fun isBottomPosition(): Boolean {
        return topAndBottomOffset >= 0
    }

    /**
     * 中央位置以下かどうか
     */
    fun isBelowMiddlePosition(): Boolean {
        // total is the remaining expansion: with range 1000px and margin 400px, offset -700 gives
        // 300 (false) and offset -500 gives 500 (true); offset 0 is always true.
        val total = (appbar?.totalScrollRange ?: 0) + topAndBottomOffset
        return total >= topMiddleMargin || topAndBottomOffset == 0
    }

    /**
     * 端末が横向きかどうか
     */
    private fun isLandscape(): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * 端末情報が変更された場合
     */
    fun onConfigurationChanged() {
        move(coordinator, appbar, DisplayMode.BOTTOM)
    }

    /**
     * Scrolls toward the stop, then stores it and notifies the listener only if it differs from
     * the current mode; the mode is stored even when no scroll was needed, including MIDDLE in
     * landscape.
     */
    private fun move(layout: CoordinatorLayout?, appBarLayout: AppBarLayout?, scrollMode: DisplayMode) {
        if (layout == null || appBarLayout == null) return
        // 表示状態の判断
        when (scrollMode) {
            // 一番上は基準値分スクロールして上に移動する
            DisplayMode.TOP -> {
                // Skipped when already fully collapsed; otherwise dy equals the remaining
                // expansion, so the pre-scroll collapses fully.
                if (topAndBottomOffset > -(appBarLayout.totalScrollRange)) {
                    val dy = getScrollDy(appBarLayout, 0)
                    move(layout, appBarLayout, dy)
                }
            }
            // 一番下は全体スクロールして下に移動する
            DisplayMode.BOTTOM -> if (topAndBottomOffset < 0) {
                // Runs only when not fully expanded; the most negative unconsumed distance asks
                // the superclass to expand as far as it allows.
                move(layout, appBarLayout, Integer.MIN_VALUE)
            }
            // 中央は中央位置からスクロールして中央に移動する
            DisplayMode.MIDDLE -> {
                if (!isLandscape()) {
                    // dy is the remaining expansion minus the map height. For example, space 700
                    // with margin 400 collapses by 300, and space 300 gives -100, expanding by
                    // 100.
                    val dy = getScrollDy(appBarLayout, topMiddleMargin)
                    move(layout, appBarLayout, dy)
                }
            }
        }

        // モード変更の場合
        if (this.scrollMode != scrollMode) {
            this.scrollMode = scrollMode
            listener?.onChangeAppBarScrollMode(this, scrollMode)
        }
    }

    /**
     * ヘッダースクロール移動
     */
    private fun move(layout: CoordinatorLayout, appBarLayout: AppBarLayout, dy: Int) {
        // A negative dy is passed as unconsumed scroll to expand; zero or a positive dy goes
        // through a stop and then a pre-scroll to collapse. Calling super skips this class's
        // overrides, so these calls never re-enter the snapping or the listener callbacks.
        if (dy < 0) {
            // 下に移動
            super.onNestedScroll(layout, appBarLayout, View(context), 0, 0, 0, dy, ViewCompat.TYPE_TOUCH, IntArray(2))
        } else {
            // 上に移動
            super.onStopNestedScroll(layout, appBarLayout, View(context), ViewCompat.TYPE_TOUCH)
            super.onNestedPreScroll(layout, appBarLayout, View(context), 0, dy, IntArray(2), ViewCompat.TYPE_TOUCH)
        }
    }

    /**
     * 現在のトップまでのスペース
     */
    private fun getCurrentTopSpace(layout: AppBarLayout): Int {
        // This is 0 when fully collapsed and totalScrollRange when fully expanded.
        return layout.totalScrollRange + topAndBottomOffset
    }

    /**
     * AppbarLayoutに合わせた場合のスクロール移動量
     */
    private fun getScrollDy(layout: AppBarLayout, space: Int): Int {
        // This equals getCurrentTopSpace minus space: the upward distance that leaves exactly
        // space of expansion.
        return topAndBottomOffset + layout.totalScrollRange - space
    }

    /**
     * 詳細画面での独自処理に合わせてあるAppBarModeのclass
     */
    enum class DisplayMode {
        TOP, MIDDLE, BOTTOM
    }

    /**
     * AppBarLayoutのスクロールをリスナで合わせたクラス
     */
    interface OnChangeAppBarScrollListener {

        /**
         * Called with the raw deltas of each user pre-scroll, before any snapping.
         */
        fun onChangePosition(dx: Int, dy: Int)

        fun onChangePositionToBottom()

        fun onChangePositionFromBottom()

        /**
         * Called at the start of onStopNestedScroll, before the snap move.
         */
        fun onStopPosition()

        /**
         * Called from move only when the recorded mode changes, after the scroll request.
         */
        fun onChangeAppBarScrollMode(behavior: SpotDetailAppBarBehavior, scrollMode: DisplayMode)
    }
}
