/*
 * Shows the route's points as RecyclerView rows, with an optional header row before them and an
 * optional footer row after them. Adapter positions map to indices in routePoints by subtracting
 * one when a header exists. How each point row is bound depends on showMode: NORMAL shows the
 * detail button and a tappable icon, SPOT_DELETE toggles entries in removeCheckedPoints, and
 * SPOT_SWAP starts drags from the handle through itemTouchHelper. The drag callback swaps entries
 * in the shared routePoints list in place and reports each move and each drop to the listener with
 * posted calls. While a mode lasts, at most one tutorial balloon is created.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.parts

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.databinding.RouteSearchTopPointItemBinding
import com.sysazo.balloon.Shape
import com.sysazo.balloon.TutorialBalloon
import com.sysazo.consts.route.RoutePointType
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.top.RouteSearchTopFragment.ShowMode
import com.sysazo.util.MemberUtils
import java.util.Collections

/**
 * 経由地リストのAdapter。
 *
 */
class RoutePointListAdapter(
        val context: Context,
        private val routePoints: ArrayList<MasterViaPoint>,
        val listener: RoutePointEventListener): RecyclerView.Adapter<RoutePointListAdapter.ListItemViewHolder>() {

    /**
     * リストのイベントリスナー
     *
     */
    interface RoutePointEventListener {

        /**
         * ListViewのアイテムがクリックされた際にコールされる。
         *
         * @param rowItem 押下された行のアイテム
         */
        fun onItemClickListener(rowItem: Int)

        /**
         * 詳細ボタンが押された際にコールされる。
         *
         * @param index 経由地インデックス
         */
        fun onClickRouteSpotMoreInfo(type: RoutePointType, index: Int)

        /**
         * 経由地のアイコンが押された際にコールされる。
         *
         * @param index 経由地インデックス
         */
        fun onSwitchViaPointPassing(type: RoutePointType, index: Int)

        /**
         * 経由地並び替えをドロップした際にコールされる。
         */
        fun onSwapItemDropped()

        /**
         * 経由地並び替えを変更した際にコールされる。
         *
         * @param fromIndex 移動前のindex
         * @param toIndex 移動後のindex
         */
        fun onSwapItemChanged(fromIndex: Int, toIndex: Int)
    }

    /**
     * The ordinal of each entry is the int view type from getItemViewType, and onCreateViewHolder
     * turns it back into an entry by index, so both sides rely on the order of these entries.
     */
    enum class ItemType {
        POINT,
        HEADER,
        FOOTER,
    }

    /**
     * Each holder keeps the ItemType it was inflated for, so binding and the drag callback can
     * branch on it without working out the position again.
     */
    class ListItemViewHolder(
            val binding: RouteSearchTopPointItemBinding,
            val itemType: ItemType,
    ) : RecyclerView.ViewHolder(binding.root)

    // リストの上下に出せるView
    var headerView: View? = null
    /**
     * Each non-null view adds one row to getItemCount. A non-null headerView also shifts every
     * point row down by one adapter position.
     */
    var footerView: View? = null

    /**
     * Only one balloon is kept. While it is non-null, setUpPointItem creates no new one;
     * changeShowMode is the only place that clears it.
     */
    private var balloon: TutorialBalloon? = null

    // 最初の経由地のアイテム。
    private var firstViaItem: View? = null
    /**
     * Only checked when no balloon exists yet and the row being bound qualifies as the balloon's
     * anchor.
     */
    var shouldShowBalloon = false

    // 経由地表示モード
    private var showMode = ShowMode.NORMAL
    // 経由地長押しフラグ
    var isLongPressEnabled = true

    // 並び替え用のItemTouchHelper
    val itemTouchHelper: ItemTouchHelper by lazy {
        // Rows may be dragged in all four directions, and a swipe-flag value of 0 turns swiping
        // off.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END, 0) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // The callback reads the adapter from the RecyclerView, but it reads routePoints,
                // headerView and listener from the enclosing adapter instance.
                val adapter = recyclerView.adapter as RoutePointListAdapter
                 val from = (viewHolder as ListItemViewHolder)
                val to = (target as ListItemViewHolder)
                // Header and footer rows can neither be dragged nor take a dragged row's place.
                if (from.itemType != ItemType.POINT) return false
                if (to.itemType != ItemType.POINT) return false

                // Converts adapter positions to routePoints indices; for example, with a header,
                // adapter positions 3 and 2 become indices 2 and 1.
                val fromPosition = from.absoluteAdapterPosition - if (headerView == null) 0 else 1
                val toPosition = to.absoluteAdapterPosition - if (headerView == null) 0 else 1
                // 高速IC設定のある地点は開始地点にできない
                if (toPosition == 0 && routePoints[fromPosition].settingType != InterchangeSettingType.NO_SETTING) {
                    return false
                }
                // 2つ目の地点が高速IC設定されている場合、開始地点は移動できない
                if (fromPosition == 0) {
                    // If index 1 has any interchange setting, any move of the point at index 0 is
                    // refused, including a swap with index 1 itself.
                    if (routePoints.size >= 2 && routePoints[1].settingType != InterchangeSettingType.NO_SETTING) return false
                }

                // Each onMove call swaps just these two entries. A long drag therefore produces a
                // series of swaps, and each one is reported to the listener separately.
                Collections.swap(routePoints, fromPosition, toPosition)
                // notifyItemMoved takes adapter positions, header row included, whereas the swap
                // above uses list indices.
                adapter.notifyItemMoved(from.absoluteAdapterPosition, to.absoluteAdapterPosition)
                // Posting runs the listener on a later main-thread pass, after onMove has returned
                // to ItemTouchHelper.
                recyclerView.post {
                    listener.onSwapItemChanged(fromPosition, toPosition)
                }
                return true
            }
            // Drags start only from the startDrag calls in setUpPointItem, made from a long click
            // or a touch on the swap handle.
            override fun isLongPressDragEnabled(): Boolean = false
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
            // clearView runs once a drag ends. Only point rows report a drop, and the report is
            // posted just like the per-move calls.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                val viewType = (viewHolder as ListItemViewHolder).itemType
                if (viewType == ItemType.POINT) {
                    recyclerView.post {
                        listener.onSwapItemDropped()
                    }
                }
            }
        })
    }

    /**
     * Holds the points picked in SPOT_DELETE mode. Membership is tested with contains and remove,
     * so equality on MasterViaPoint decides which entry matches.
     */
    var removeCheckedPoints = arrayListOf<MasterViaPoint>()
        private set
    /**
     * Computed once at construction, so later adds, removals or swaps in routePoints do not change
     * this value.
     */
    val pointCount = routePoints.count()

    /**
     * Every row's controls depend on the mode, so the whole list is rebound. Dismissing the
     * balloon first lets the new mode create its own.
     */
    fun changeShowMode(showMode: ShowMode) {
        // バルーンを切り替えるタイミングで消しておく
        balloon?.dismiss()
        balloon = null
        this.showMode = showMode
        notifyDataSetChanged()
    }

    /**
     * 最初の経由地のアイテムを取得する
     *
     * @return 最初の経由地のアイテム
     */
    fun findFirstViaItem(): View? {
        return firstViaItem
    }

    /**
     * Example with a header, three points and a footer: position 0 is HEADER, positions 1 to 3 are
     * POINT, and position 4 is FOOTER. Any position outside these ranges also falls back to POINT.
     */
    override fun getItemViewType(position: Int): Int {
        val headerSize = if (headerView == null) 0 else 1
        return if (headerSize != 0 && position == 0) {
            ItemType.HEADER.ordinal
        } else if (footerView != null && position == headerSize + routePoints.size) {
            ItemType.FOOTER.ordinal
        } else if (position in headerSize until headerSize + routePoints.size) {
            ItemType.POINT.ordinal
        } else {
            ItemType.POINT.ordinal
        }
    }

    /**
     * リストのアイテム数を取得する。
     *
     * @return リストのアイテム数
     */
    override fun getItemCount(): Int {
        // Matches the layout of getItemViewType: the header count, then one row per point, then
        // the footer count.
        val headerSize = if (headerView == null) 0 else 1
        val footerSize = if (footerView == null) 0 else 1
        return  headerSize + routePoints.size + footerSize
    }

    /**
     * リストのアイテムに対応するデータ を取得する。
     *
     * @param position リストのアイテム位置
     * @return リストのアイテムに対応するデータ
     */
    fun getPoint(position: Int): MasterViaPoint {
        // Takes a routePoints index, not an adapter position; no header offset is applied here.
        return routePoints[position]
    }

    /**
     * The view is first detached from its current parent, since a view can belong to only one
     * parent and may still sit in another holder. When topView is null, the row is left as it was.
     */
    private fun setUpHeaderFooterItem(binding: RouteSearchTopPointItemBinding, topView: View?) {
        topView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            binding.run {
                itemBackground.isGone = true
                headerFooterArea.isVisible = true
                outUpperLine.isGone = true
                outLowerLine.isGone = true
                headerFooterArea.removeAllViews()
                headerFooterArea.addView(it)
            }
        }
    }

    /**
     * Here position is the routePoints index, not the adapter position. The click listeners
     * capture it when the row is bound, and a null point leaves the row untouched.
     */
    private fun setUpPointItem(holder: ListItemViewHolder, point: MasterViaPoint?, position: Int) {
        val masterPoint = point ?: return
        val binding = holder.binding
        // 地点表示に切り替える
        binding.itemBackground.isVisible = true
        binding.headerFooterArea.isGone = true
        binding.pointName.apply {
            val locationName = masterPoint.point?.name
            if (locationName != null) {
                text = locationName
            } else {
                text = ""
            }
        }
        // クリック設定
        binding.itemBackground.setOnClickListener {
            listener.onItemClickListener(position)
        }
        // Holders are recycled, so the long-click listener is cleared explicitly when long press
        // is disabled; otherwise a listener set during an earlier bind would remain.
        if (isLongPressEnabled) {
            binding.itemBackground.setOnLongClickListener {
                itemTouchHelper.startDrag(holder)
                return@setOnLongClickListener true
            }
        } else {
            binding.itemBackground.setOnLongClickListener(null)
        }

        // 詳細ボタン
        binding.moreInfo.setOnClickListener {
            // The detail button reports index 0 as START and every other index as VIA_1, then
            // rebinds all rows.
            TruckAnalytics.RoutePlanAnalytics.instance.logSpotDelete()
            if (position == 0) {
                listener.onClickRouteSpotMoreInfo(RoutePointType.START, position)
            } else {
                listener.onClickRouteSpotMoreInfo(RoutePointType.VIA_1, position)
            }
            this.notifyDataSetChanged()
        }

        binding.run {
            val goalIcon = this.goalIcon
            val leftSideLabel = this.leftSideLabel
            val stayTimeLabel = this.stayTimeLabel
            val upperLine = this.upperLine
            val lowerLine = this.lowerLine
            val outUpperLine = this.outUpperLine
            val outLowerLine = this.outLowerLine
            val moreInfo = this.moreInfo
            val swapAccessory = this.swapAccessory
            val deleteCheck = this.deleteCheck
            val deleteCheckArea = this.deleteCheckArea

            when (showMode) {
                ShowMode.SPOT_DELETE -> {
                    moreInfo.isGone = true
                    swapAccessory.isGone = true
                    deleteCheck.isVisible = true
                    deleteCheckArea.isVisible = true
                    itemBackground.setBackgroundResource(R.drawable.selector_gray_item_round_background)
                    // The check state is rebuilt from removeCheckedPoints on every bind, so it
                    // survives both recycling and mode changes.
                    deleteCheck.isChecked = removeCheckedPoints.contains(routePoints[position])
                    // 開始地点が未設定または現在地なら編集不可。
                    deleteCheck.isEnabled = if (position == 0) {
                        // 開始地点が現在地なら編集不可能
                        routePoints[position].point != null && point?.point?.isMyLocation != true
                    } else {
                        true
                    }
                    // The checkbox itself takes no taps; deleteCheckArea toggles membership in
                    // removeCheckedPoints and the check together, which keeps the two in step.
                    deleteCheck.isClickable = false
                    if (deleteCheck.isEnabled) {
                        deleteCheckArea.isClickable = true
                        deleteCheckArea.isEnabled = true
                        deleteCheckArea.setOnClickListener {
                            if (removeCheckedPoints.contains(point)) {
                                removeCheckedPoints.remove(point)
                                deleteCheck.isChecked = false
                            } else {
                                removeCheckedPoints.add(point)
                                deleteCheck.isChecked = true
                            }
                        }
                    } else {
                        // Rows whose check is disabled get no working toggle area; the listener
                        // set during an earlier bind stays attached, but the area is disabled.
                        deleteCheckArea.isClickable = false
                        deleteCheckArea.isEnabled = false
                    }
                }
                ShowMode.NORMAL -> {
                    moreInfo.isVisible = true
                    swapAccessory.isGone = true
                    deleteCheck.isGone = true
                    deleteCheckArea.isGone = true
                    itemBackground.setBackgroundResource(R.drawable.selector_gray_item_round_background)
                }
                ShowMode.SPOT_SWAP -> {
                    moreInfo.isGone = true
                    swapAccessory.isVisible = true
                    deleteCheck.isGone = true
                    deleteCheckArea.isGone = true
                    // A drag starts as soon as the handle is touched, and returning true consumes
                    // every touch event on the handle.
                    swapAccessory.setOnTouchListener { _, event ->
                        if (event.actionMasked == MotionEvent.ACTION_DOWN) itemTouchHelper.startDrag(holder)
                        return@setOnTouchListener true
                    }
                    itemBackground.setBackgroundResource(R.drawable.gray_item_round_background)
                }
                else -> {}
            }

            // Lines, hint and text colour are reset first because recycled rows may still carry
            // the hidden lines or grey text of a start, last or completed row.
            upperLine.isVisible = true
            lowerLine.isVisible = true
            outUpperLine.isVisible = true
            outLowerLine.isVisible = true
            pointName.hint = ""
            pointName.setTextColor(ContextCompat.getColor(context, R.color.text_color_primary))
            // スタート地点との判断はindexで行う
            var shouldShowVia = false
            // Index 0 is always treated as the start row. Its upper lines are hidden, and in
            // NORMAL mode the detail button becomes invisible when the start point has no name.
            if (position == 0) {
                upperLine.isInvisible = true
                outUpperLine.isInvisible = true
                goalIcon.setImageResource(R.drawable.contents_ic_route_start)
                pointName.hint = context.resources.getText(R.string.route_search_top_start_setting)
                if (showMode == ShowMode.NORMAL) {
                    moreInfo.isInvisible = point?.point?.name == null
                }
            } else {
                // A point that is not a target is drawn as completed: its background colour
                // replaces the drawable set above, and its text turns grey.
                if (!masterPoint.isTarget) {
                    goalIcon.setImageResource(R.drawable.contents_ic_route_complete)
                    pointName.setTextColor(ContextCompat.getColor(context, R.color.text_color_disable))
                    binding.itemBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.app_bg))
                } else {
                    // A point with an interchange setting gets its own icon and never sets
                    // shouldShowVia, so it can never anchor the NORMAL-mode balloon.
                    when (masterPoint.settingType) {
                        InterchangeSettingType.GETTING_ON -> {
                            goalIcon.setImageResource(R.drawable.route_plan_getting_on_ic_icon)
                        }
                        InterchangeSettingType.VIA_JUNCTION -> {
                            goalIcon.setImageResource(R.drawable.route_plan_via_junction_icon)
                        }
                        InterchangeSettingType.GETTING_OFF -> {
                            goalIcon.setImageResource(R.drawable.route_plan_getting_off_ic_icon)
                        }
                        else -> {
                            // The last index shows the final-goal icon with no lower line. Earlier
                            // points show the via icon when passing and the goal icon otherwise.
                            if (position == routePoints.size - 1) {
                                // 最終地点は下側の線を表示しない
                                goalIcon.setImageResource(R.drawable.contents_ic_route_last_goal)
                                lowerLine.isInvisible = true
                                outLowerLine.isInvisible = true
                            } else if (masterPoint.isPassing) {
                                goalIcon.setImageResource(R.drawable.contents_ic_route_via)
                            } else {
                                goalIcon.setImageResource(R.drawable.contents_ic_route_goal)
                            }
                            shouldShowVia = true
                        }
                    }
                }
            }
            // サイドを明示
            leftSideLabel.isVisible = position != 0 && point?.isSide == true
            // 滞在時間表示
            if (position > 0 && position < routePoints.size - 1 && masterPoint.stayTime > 0 && !masterPoint.isPassing && masterPoint.settingType == InterchangeSettingType.NO_SETTING && MemberUtils.isTruckProPlus(context)) {
                // stayTime is divided by 60 twice, into whole minutes and then hours. For example,
                // 5400 gives 90 minutes, which is 1 hour and 30 minutes in the over-hour format. A
                // value of 45 gives 0 minutes, so the label is shown with empty text.
                val totalTime = masterPoint.stayTime
                val totalMinutes = totalTime / 60
                val hourParam = totalMinutes / 60
                val minuteParam = totalMinutes % 60
                val timeLabel = if (hourParam > 0) {
                    context.getString(R.string.route_search_top_stay_time_label_format_over_hour, hourParam, minuteParam)
                } else if (minuteParam > 0) {
                    context.getString(R.string.route_search_top_stay_time_label_format_minute, minuteParam)
                } else ""
                stayTimeLabel.isVisible = true
                stayTimeLabel.text = timeLabel
            } else {
                stayTimeLabel.isGone = true
            }
            // 最終経由地以外は経由か経過かを選択できる
            if (position != routePoints.size - 1) {
                // 高速IN設定済み、または表示モードが通常でない場合はアイコンを押下不可
                if ((masterPoint.settingType != InterchangeSettingType.NO_SETTING && masterPoint.isTarget) || showMode != ShowMode.NORMAL) {
                    // This covers targets that have an interchange setting, and every row in the
                    // non-NORMAL modes.
                    goalIcon.isClickable = false
                } else {
                    // Each tap moves the point one step: a non-target becomes a target with
                    // isPassing unchanged, and a target flips isPassing. Every row is then rebound
                    // so that icons and stay-time labels reflect the change.
                    goalIcon.setOnClickListener {
                        if (!masterPoint.isTarget) {
                            masterPoint.isTarget = true
                            TruckAnalytics.RoutePlanAnalytics.instance.logPassedPoint()
                        } else {
                            if (masterPoint.isPassing) {
                                masterPoint.isPassing = false
                                TruckAnalytics.RoutePlanAnalytics.instance.logGkChange()
                            } else {
                                masterPoint.isPassing = true
                                TruckAnalytics.RoutePlanAnalytics.instance.logGkChange()
                            }
                        }
                        listener.onSwitchViaPointPassing(RoutePointType.VIA_1, position)
                        this@RoutePointListAdapter.notifyDataSetChanged()
                    }
                }
            } else {
                // The last row's icon is never tappable in any mode, so any listener from an
                // earlier bind at another position is removed.
                goalIcon.setOnClickListener(null)
                goalIcon.isClickable = false
            }
            // バルーンを表示。
            if (showMode == ShowMode.NORMAL) {
                // バルーンがまだなければ詳細ボタン下にバルーンを表示
                if (balloon == null && shouldShowVia) {
                    // The first qualifying plain point bound in NORMAL mode anchors the balloon
                    // below its detail button. create may return null, in which case a later bind
                    // can try again.
                    if (shouldShowBalloon)
                        balloon = TutorialBalloon.create(
                            context,
                            TutorialBalloon.Builder(Shape.ROUTE_PLAN_3POINT_READER)
                                .anchor(moreInfo, TutorialBalloon.Gravity.BOTTOM)
                                .setOffsetValue(-context.resources.getDimensionPixelSize(R.dimen.design_space_medium))
                                .setOffset(60000)
                                .done()
                        )?.apply {
                            showIfNeeded()
                        }
                }
            } else if (showMode == ShowMode.SPOT_SWAP) {
                // In SPOT_SWAP mode, the balloon is anchored to the swap handle of index 1 only.
                if (balloon == null && position == 1) {
                    if (shouldShowBalloon)
                        balloon = TutorialBalloon.create(
                            context,
                            TutorialBalloon.Builder(Shape.ROUTE_PLAN_SWAP_HANDLE)
                                .anchor(swapAccessory, TutorialBalloon.Gravity.BOTTOM)
                                .setOffsetValue(-context.resources.getDimensionPixelSize(R.dimen.design_space_medium))
                                .setOffset(60000)
                                .done()
                        )?.apply {
                            showIfNeeded()
                        }
                }
            }
        }
        holder.binding.root.isVisible = true
        // Set only once, and only when there are at least three points. viaIndex is the first
        // index above 0 with a target that has no interchange setting. Because it uses indexOf,
        // equal duplicates resolve to their first occurrence.
        if (firstViaItem == null && routePoints.size >= 3) {
            // 1番目の経由地かつ経由のもの
            val viaIndex = routePoints.indexOfFirst {
                routePoints.indexOf(it) > 0 && it.isTarget && it.settingType == InterchangeSettingType.NO_SETTING
            }
            if (viaIndex == position) {
                firstViaItem = holder.binding.root
            }
        }
    }

    /**
     * 経由地リストのアイテムを作成する。
     *
     * @param parent 親コンテナ
     * @param itemType View Type
     */
    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): ListItemViewHolder {
        val binding = RouteSearchTopPointItemBinding.inflate(LayoutInflater.from(context), parent, false)
        // The int view type is decoded by ordinal, which matches how getItemViewType encodes it.
        return ListItemViewHolder(binding, ItemType.values()[itemType])
    }

    /**
     * リストのアイテムデータを設定する。
     *
     * @param holder ViewHolder
     * @param position リストのアイテムの位置
     */
    override fun onBindViewHolder(holder: ListItemViewHolder, position: Int) {
        val headerSize = if (headerView == null) 0 else 1
        when(holder.itemType) {
            // Subtracting headerSize turns the adapter position into the routePoints index that
            // setUpPointItem and its listeners expect.
            ItemType.POINT -> setUpPointItem(holder, routePoints[position - headerSize], position - headerSize)
            ItemType.HEADER -> setUpHeaderFooterItem(holder.binding, headerView)
            ItemType.FOOTER -> setUpHeaderFooterItem(holder.binding, footerView)
        }
    }
}
