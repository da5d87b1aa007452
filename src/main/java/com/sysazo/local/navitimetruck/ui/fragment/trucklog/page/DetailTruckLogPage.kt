/*
 * Shows one truck log page (daily, monthly or realtime). The page has a header with the period
 * title, total distance and total time, and below it a RecyclerView of log items filled by
 * TruckLogDetailViewAdapter. onViewCreated binds the views, wires clicks to the optional
 * TruckLogFooterViewListener, and draws the header from detailData. Later, the owner pushes new
 * data through update and switches the header between loading, error, empty and complete looks
 * with changeHeaderViewState. On completion a tutorial balloon may appear over the save button; it
 * is dismissed on configuration change or detach.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trucklog.page

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sysazo.balloon.Shape
import com.sysazo.balloon.TutorialBalloon
import com.sysazo.contents.data.gson.geojson.GeoJsonProperties
import com.sysazo.contents.data.internal.trucklog.TruckLogDetailData
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.trucklog.TruckLogLoadingState
import com.sysazo.local.navitimetruck.ui.fragment.trucklog.TruckLogType
import com.sysazo.local.navitimetruck.ui.fragment.trucklog.viewholder.TruckLogFooterViewListener
import com.sysazo.local.navitimetruck.ui.fragment.trucklog.widget.TruckLogDetailViewAdapter
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.pager.Page
import com.sysazo.util.DateUtils

import java.text.NumberFormat
import java.util.ArrayList
import java.util.Date

import icon.TintableIcon

/**
 * pageKey defaults to today's date in DateUtils DATE format. updateHeader parses it with DATE for
 * DAILY and DATE_MONTH for MONTHLY, so a key in the wrong format leaves the header title empty.
 * isLogUpdateEnded only reaches the adapter once, at view creation. The title is computed before
 * the instance exists, so it comes from the companion function.
 */
class DetailTruckLogPage(
    context: Context,
    private val type: TruckLogType,
    var pageKey: String = DateUtils.formatDate(
        Date(),
        DateUtils.DateFormat.DATE
    ),
    val listener: TruckLogFooterViewListener? = null,
    private val isLogUpdateEnded: Boolean? = null
): Page(context, "detail_truck_log", getPageTitle(context, type)) {

    //詳細画面上部の詳細エリア
    private lateinit var detailView: View
    /**
     * Hidden by the loading, connection-error and no-data states of the truck log; shown by the
     * USER_INFO loading/error states and COMPLETE.
     */
    private lateinit var detailInfoView: View
    private lateinit var detailInfoDivider: View //詳細表示領域とアイテムリストの間の線
    private lateinit var calendarView: TextView
    private lateinit var termViewIcon: View
    private lateinit var termViewProgress: View
    private lateinit var totalDistance: TextView
    private lateinit var totalTimeHour: TextView
    private lateinit var totalTimeMin: TextView
    private lateinit var termsView: View
    /**
     * The arrows are nullable and only ever touched through safe calls in
     * setCalendarSwipeArrowVisible.
     */
    private var calendarBackArrow: View? = null
    private var calendarNextArrow: View? = null
    private lateinit var logSaveButton: View
    private lateinit var logSaveButtonIcon: ImageView
    private lateinit var logSaveButtonDrawable: TintableIcon
    /**
     * Set true by either loading state and never cleared in this class. It gates the tutorial
     * balloon on COMPLETE.
     */
    private var isTruckLogLoadStarted: Boolean = false
    private lateinit var noDataText: TextView
    private lateinit var headerLoadingLayout: LoadingLayout
    private lateinit var noTruckLogView: View
    private lateinit var connectionErrorView: View
    private lateinit var recyclerView: RecyclerView
    /**
     * Assigning this directly redraws nothing; update() stores it and refreshes both the header
     * and the list.
     */
    var detailData: TruckLogDetailData? = null
    var isPageTouchable: Boolean = false //falseの間はリストへのタッチを無効にする
    /**
     * The arrow flags are read only in onViewCreated and in USER_INFO_TERM_LIST_COMPLETE. Changing
     * them at other times moves no arrow until one of those runs.
     */
    var isShowNextArrow: Boolean = false
    var isShowBackArrow: Boolean = false
    /**
     * Replaced on each daily COMPLETE after a load; dismissed and cleared by
     * onConfigurationChanged and onViewDetached.
     */
    var balloon: TutorialBalloon? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        // attachToRoot false returns the inflated view without adding it to container.
        return inflater.inflate(R.layout.detail_truck_log_layout, container, false)
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // Without a listener the views are still looked up, but the clicks do nothing and the
        // list gets no adapter.
        val listener = listener

        detailView = view.findViewById(R.id.truck_log_header_detail_view)
        detailView.setOnClickListener { listener?.onClickDetailBackgroundView() }
        detailInfoView = view.findViewById(R.id.truck_log_detail_info_layout)
        detailInfoDivider = view.findViewById(R.id.truck_log_detail_header_divider)
        // Monthly pages start with the divider hidden, matching what COMPLETE sets for MONTHLY.
        detailInfoDivider.visibility = when (type) {
            TruckLogType.MONTHLY -> View.GONE
            else -> View.VISIBLE
        }

        recyclerView = view.findViewById(R.id.daily_truck_log_recyclerview)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter is given this page itself as well as the listener; without a listener the
        // list stays empty.
        if (listener != null) {
            val adapter = TruckLogDetailViewAdapter(this, listener, isLogUpdateEnded)
            recyclerView.adapter = adapter
        }
        recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

            // Returning true while isPageTouchable is false makes RecyclerView claim the gesture
            // before its item views see it, and the empty onTouchEvent then discards it.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent) = !isPageTouchable
            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
        })

        calendarView = view.findViewById(R.id.truck_log_detail_header_term)
        termViewIcon = view.findViewById(R.id.truck_log_select_term_button_icon)
        termViewProgress = view.findViewById(R.id.truck_log_select_term_button_progress)
        totalDistance = view.findViewById(R.id.truck_log_detail_header_total_distance)
        totalTimeHour = view.findViewById(R.id.truck_log_detail_header_total_time_hour)
        totalTimeMin = view.findViewById(R.id.truck_log_detail_header_total_time_min)

        termsView = view.findViewById(R.id.truck_log_terms_change)
        termsView.setOnClickListener { listener?.onClickCalendar(type) }
        calendarBackArrow = view.findViewById(R.id.truck_log_detail_header_back_arrow)
        calendarNextArrow = view.findViewById(R.id.truck_log_detail_header_next_arrow)

        // Applies arrow flags that were set before the view existed.
        setCalendarSwipeArrowVisible(isShowBackArrow, isShowNextArrow)

        logSaveButtonDrawable = TintableIcon.create(context, R.drawable.drawer_ic_log_manage)
        logSaveButtonIcon = view.findViewById(R.id.truck_log_save_button_icon)
        logSaveButton = view.findViewById(R.id.truck_log_save_button)
        // Only DAILY gets the save button; every other type, including DAILY_FOR_TAB_OPERATION,
        // hides it.
        if (type != TruckLogType.DAILY) {
            logSaveButton.visibility = View.GONE
        } else {
            logSaveButton.visibility = View.VISIBLE
            logSaveButton.setOnClickListener {
                listener?.onClickLogSave()
            }
        }

        noDataText = view.findViewById(R.id.truck_log_no_data_text)
        headerLoadingLayout = view.findViewById(R.id.truck_log_header_loading)
        // The header spinner stays hidden until a loading state asks for it.
        headerLoadingLayout.changeState(LoadingLayout.State.GONE)

        noTruckLogView = view.findViewById(R.id.truck_log_no_truck_log_view)
        connectionErrorView = view.findViewById(R.id.truck_log_header_connection_error)
        val retryButton = connectionErrorView.findViewById<Button>(
            R.id.truck_log_header_retry_button
        )
        retryButton.setOnClickListener { listener?.onClickRetryRequest(type) }

        // post runs after the current layout pass. scrollTop checks isViewCreated again because
        // the page may be gone by then.
        view.post {
            //レイアウト後にリストを先頭へスクロールする
            scrollTop()
        }
        // Draws with whatever detailData was set before creation; null leads to the NO_DATA look.
        updateHeader()
    }

    private fun scrollTop() {
        if (isViewCreated()) {
            recyclerView.scrollToPosition(0)
        }
    }

    private fun setCalendarSwipeArrowVisible(isShowingBackArrow: Boolean, isShowingNextArrow: Boolean) {
        // INVISIBLE rather than GONE keeps the arrows' space, so the title does not shift when
        // they hide.
        calendarBackArrow?.visibility = if (isShowingBackArrow) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        calendarNextArrow?.visibility = if (isShowingNextArrow) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    private fun updateHeader() {
        if (!isViewCreated()) {
            return
        }

        // DAILY_FOR_TAB_OPERATION falls into the else branch and gets an empty title. A pageKey
        // that fails to parse gives null, which shows as empty text.
        val title = when (type) {
            TruckLogType.DAILY -> DateUtils.parseDate(pageKey, DateUtils.DateFormat.DATE)?.let {
                DateUtils.formatDate(it, DateUtils.DateFormat.DATE_JAPANESE)
            }
            TruckLogType.MONTHLY -> DateUtils.parseDate(pageKey, DateUtils.DateFormat.DATE_MONTH)?.let {
                DateUtils.formatDate(it, DateUtils.DateFormat.DATE_MONTH_JAPANESE)
            }
            TruckLogType.REALTIME -> context.getString(R.string.truck_log_realtime_title)
            else -> ""
        }
        calendarView.text = title

        // The local copy lets the mutable property be smart-cast to non-null.
        val data = detailData
        if (data != null) {
            totalDistance.text = createDistanceText(data.distance)
            // Only GeoJsonProperties elements are kept; anything else in stayPoints is dropped
            // before summing.
            val properties = data.stayPoints.filterIsInstance<GeoJsonProperties>()
            val stayPointList = ArrayList(properties)
            // With stay points, the time is summed from their timestamps; otherwise data.totalTime
            // is used.
            val totalTime = if (stayPointList.isNotEmpty()) {
                calculateTotalTime(stayPointList)
            } else {
                // Integer division truncates, e.g. 3599 gives 59 and 59 gives 0, which
                // setupTotalTimeText then shows as 1 minute.
                data.totalTime / 60
            }

            setupTotalTimeText(totalTime)

            // Does not make detailInfoView visible; changeHeaderViewState(COMPLETE) does that.
            updateSaveButtonEnabled(true)

        } else {
            changeHeaderViewState(TruckLogLoadingState.NO_DATA)
        }
    }

    /*
     * スポット間の時間から総時間を算出する
     *
     * @return 時間(分)
     */
    private fun calculateTotalTime(stayPointList: ArrayList<GeoJsonProperties>): Int {
        var totalTime = 0
        for ((index) in stayPointList.withIndex()) {
            if ((stayPointList.size < index)) {
                break
            }
            //出発地は除外、1つ目はカウントしない
            if (stayPointList[index].spotType?.startsWith("Origin") == true || index == 0) {
                continue
            }
            // Each counted entry adds the span from the previous entry's departure to this entry's
            // arrival, so the previous entry may itself be an origin. For A leaving 09:00, B
            // arriving 09:40 and leaving 10:00, and C arriving 10:25, the sum is
            // minutesBetween(09:00, 09:40) plus minutesBetween(10:00, 10:25).
            val departureTimeStr = stayPointList[index - 1].departureTime
            val arrivalTimeStr = stayPointList[index].arrivalTime

            val startTime = DateUtils.parseDate(departureTimeStr, DateUtils.DateFormat.DATETIME_UNIT_TIME_ZONE)
            val endTime = DateUtils.parseDate(arrivalTimeStr, DateUtils.DateFormat.DATETIME_UNIT_TIME_ZONE)
            // A missing or unparseable timestamp skips only this pair; the rest still count.
            if (startTime == null || endTime == null) {
                continue
            }

            val minutesBetween = DateUtils.minutesBetween(startTime, endTime)
            totalTime += minutesBetween
        }

        return totalTime
    }

    /**
     * 合計走行時間設定
     */
    private fun setupTotalTimeText(totalTimeMinute: Int) {
        var totalTime = totalTimeMinute
        //0以上2分未満は1分扱いとする（0時間0分とさせないため）
        if (totalTimeMinute in 0 until 2) {
            totalTime = 1
        }

        // Example: 125 gives "2" hours and "5" min, and 0 becomes 1, giving "0" and "1". A
        // negative total fails this check and leaves both texts as they were.
        if (totalTime >= 1) {
            totalTimeHour.text = (totalTime / 60).toString()
            totalTimeMin.text = (totalTime % 60).toString()
        }
    }

    /**
     * Only a DAILY page with true shows the button. Any false sets it GONE rather than merely
     * disabled.
     */
    private fun updateSaveButtonEnabled(isSaveVisible: Boolean) {
        if (type == TruckLogType.DAILY && isSaveVisible) {
            logSaveButton.visibility = View.VISIBLE
            logSaveButton.isEnabled = isSaveVisible
            val iconColorId = if (isSaveVisible) {
                R.color.truck_log_save_button_icon_enable
            } else {
                R.color.truck_log_save_button_icon_disable
            }
            logSaveButtonIcon.setImageDrawable(logSaveButtonDrawable.tinted(iconColorId))
        } else {
            logSaveButton.visibility = View.GONE
        }
    }

    /**
     * isRequestForMonthlyList matters only for TRUCK_LOG_CONNECTION_ERROR, where false also locks
     * the term button and clears its progress.
     */
    fun changeHeaderViewState(state: TruckLogLoadingState, isRequestForMonthlyList: Boolean = true) {
        if (!isViewCreated()) {
            return
        }

        // Each branch sets only the views it names; all others keep their previous state. The
        // result therefore depends on the order of calls; for example, USER_INFO_TERM_LIST_EMPTY
        // changes nothing but the term button.
        when (state) {
            TruckLogLoadingState.USER_INFO_LOADING -> {
                detailView.visibility = View.VISIBLE
                detailInfoView.visibility = View.VISIBLE
                termsView.isEnabled = false
                termViewIcon.visibility = View.GONE
                termViewProgress.visibility = View.VISIBLE
                noDataText.visibility = View.GONE
                headerLoadingLayout.changeState(LoadingLayout.State.GONE)
                noTruckLogView.visibility = View.GONE
                connectionErrorView.visibility = View.GONE
                updateSaveButtonEnabled(false)
                detailInfoDivider.visibility = View.GONE
                setCalendarSwipeArrowVisible(false, false)
            }
            TruckLogLoadingState.USER_INFO_CONNECTION_ERROR -> {
                detailView.visibility = View.VISIBLE
                detailInfoView.visibility = View.VISIBLE
                termsView.isEnabled = false
                termViewIcon.visibility = View.VISIBLE
                termViewProgress.visibility = View.GONE
                noDataText.visibility = View.GONE
                headerLoadingLayout.changeState(LoadingLayout.State.GONE)
                noTruckLogView.visibility = View.GONE
                // The retry view stays hidden here; only TRUCK_LOG_CONNECTION_ERROR shows it, and
                // its button reports back through onClickRetryRequest.
                connectionErrorView.visibility = View.GONE
                updateSaveButtonEnabled(false)
            }
            TruckLogLoadingState.USER_INFO_TERM_LIST_EMPTY -> {
                termsView.isEnabled = false
                termViewIcon.visibility = View.VISIBLE
                termViewProgress.visibility = View.GONE
            }
            TruckLogLoadingState.USER_INFO_TERM_LIST_COMPLETE -> {
                termsView.isEnabled = true
                termViewIcon.visibility = View.VISIBLE
                termViewProgress.visibility = View.GONE
                // Restores the arrows that USER_INFO_LOADING and NO_TRUCK_LOG hide.
                setCalendarSwipeArrowVisible(isShowBackArrow, isShowNextArrow)
            }
            TruckLogLoadingState.NO_TRUCK_LOG -> {
                // Unlike the other states, this hides the whole detail area and shows only the
                // no-log view.
                detailView.visibility = View.GONE
                noTruckLogView.visibility = View.VISIBLE
                updateSaveButtonEnabled(false)
                detailInfoDivider.visibility = View.GONE
                setCalendarSwipeArrowVisible(false, false)
            }
            TruckLogLoadingState.TRUCK_LOG_LOADING -> {
                detailView.visibility = View.VISIBLE
                detailInfoView.visibility = View.GONE
                noDataText.visibility = View.GONE
                headerLoadingLayout.changeState(LoadingLayout.State.LOADING)
                noTruckLogView.visibility = View.GONE
                connectionErrorView.visibility = View.GONE
                updateSaveButtonEnabled(false)
                detailInfoDivider.visibility = View.GONE

                //読み込みを開始したらtrueになる
                isTruckLogLoadStarted = true
            }
            // Same as TRUCK_LOG_LOADING, but it also locks the term button and shows its progress
            // instead of the icon.
            TruckLogLoadingState.REALTIME_TRUCK_LOG_LOADING -> {
                detailView.visibility = View.VISIBLE
                detailInfoView.visibility = View.GONE
                termsView.isEnabled = false
                termViewIcon.visibility = View.GONE
                termViewProgress.visibility = View.VISIBLE
                noDataText.visibility = View.GONE
                headerLoadingLayout.changeState(LoadingLayout.State.LOADING)
                noTruckLogView.visibility = View.GONE
                connectionErrorView.visibility = View.GONE
                updateSaveButtonEnabled(false)
                detailInfoDivider.visibility = View.GONE

                //読み込みを開始したらtrueになる
                isTruckLogLoadStarted = true
            }
            TruckLogLoadingState.TRUCK_LOG_CONNECTION_ERROR -> {
                if (!isRequestForMonthlyList) {
                    termsView.isEnabled = false
                    termViewIcon.visibility = View.VISIBLE
                    termViewProgress.visibility = View.GONE
                }
                detailView.visibility = View.VISIBLE
                detailInfoView.visibility = View.GONE
                noDataText.visibility = View.GONE
                headerLoadingLayout.changeState(LoadingLayout.State.GONE)
                noTruckLogView.visibility = View.GONE
                connectionErrorView.visibility = View.VISIBLE
                updateSaveButtonEnabled(false)
            }
            TruckLogLoadingState.NO_DATA -> {
                detailView.visibility = View.VISIBLE
                detailInfoView.visibility = View.GONE
                noDataText.visibility = View.VISIBLE
                headerLoadingLayout.changeState(LoadingLayout.State.GONE)
                noTruckLogView.visibility = View.GONE
                connectionErrorView.visibility = View.GONE
                updateSaveButtonEnabled(false)
                detailInfoDivider.visibility = View.GONE
            }
            TruckLogLoadingState.COMPLETE -> {
                detailView.visibility = View.VISIBLE
                detailInfoView.visibility = View.VISIBLE
                noDataText.visibility = View.GONE
                headerLoadingLayout.changeState(LoadingLayout.State.GONE)
                noTruckLogView.visibility = View.GONE
                connectionErrorView.visibility = View.GONE
                updateSaveButtonEnabled(true)
                detailInfoDivider.visibility = if (type == TruckLogType.MONTHLY) View.GONE else View.VISIBLE

                // The balloon is built only on a DAILY page that has passed through a loading
                // state before reaching COMPLETE.
                if (type == TruckLogType.DAILY && isTruckLogLoadStarted) {
                    balloon = TutorialBalloon.build(
                        context,
                        TutorialBalloon.Builder(Shape.TRUCK_LOG_MANAGE)
                            .anchor(logSaveButton, TutorialBalloon.Gravity.TOP)
                            .setOffset(10000)
                            .done()
                    )
                    balloon?.showIfNeeded()
                }
            }
        }
    }

    fun onConfigurationChanged() {
        // Any shown balloon is dismissed; the reference is dropped so the field holds no balloon
        // until the next daily COMPLETE.
        balloon?.dismiss()
        balloon = null
    }

    override fun onViewDetached() {
        super.onViewDetached()
        balloon?.dismiss()
        balloon = null
    }

    fun scrollTo(position: Int) {
        // Uses the lateinit recyclerView without checking isViewCreated, so it must only be called
        // after onViewCreated.
        recyclerView.scrollToPosition(position)
    }

    fun highlightItemView(position: Int) {
        // Returns silently when the position has no bound view holder, for example because it is
        // off screen, or when the item has no stay-point view.
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(position) ?: return
        val stayPointView = viewHolder.itemView?.findViewById<View>(R.id.truck_log_vh_stay_point_view) ?: return

        // The animator changes no property and acts as a 1000 ms timer: the gray highlight is set
        // when it starts and the list selector background is restored when it ends.
        val viewPropertyAnimator = stayPointView.animate()
        viewPropertyAnimator.duration = 1000
        viewPropertyAnimator.withStartAction {
            stayPointView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_item_highlight))
        }
        viewPropertyAnimator.withEndAction {
            stayPointView.background = ContextCompat.getDrawable(context, R.drawable.selector_listview)
        }
        viewPropertyAnimator.start()
    }

    fun removeAllViewsWithoutHeader() {
        // Removes child views directly without telling the adapter. Like scrollTo, it needs
        // onViewCreated to have run.
        recyclerView.removeAllViews()
    }

    fun notifyDataSetChanged() {
        if (!isViewCreated()) {
            return
        }

        // Notifies every position from 0 to itemCount - 1 one by one. Without an adapter, that is
        // when no listener was given, nothing happens.
        recyclerView.adapter?.run {
            for (index in 0 until itemCount) {
                notifyItemChanged(index)
            }
        }
    }

    fun notifyLastDataSetChanged(isUpdateEnded: Boolean?) {
        if (isUpdateEnded == null || !isViewCreated()) {
            return
        }

        // The flag only reaches the adapter if it is a TruckLogDetailViewAdapter. Removing and
        // then inserting the last position leaves itemCount unchanged but forces that row to be
        // rebound with the new flag.
        recyclerView.adapter?.apply {
            (this as? TruckLogDetailViewAdapter)?.setIsLogUpdateEnded(isUpdateEnded)
            notifyItemRemoved(itemCount - 1)
            notifyItemInserted(itemCount - 1)
        }
    }

    /*
     * メートルをキロメートル単位の表示文字列にする
     * */
    private fun createDistanceText(meter: Int): String {
        // Uses the default locale's grouping. Integer division drops the remainder, so 1999 m
        // shows as "1" and 1234567 m as "1,234" where commas group digits.
        val formatNumber = NumberFormat.getNumberInstance()
        return formatNumber.format((meter / 1000).toLong())
    }

    fun update(logDetail: TruckLogDetailData?) {
        // The data is stored first because updateHeader reads detailData; the list is refreshed
        // afterwards.
        detailData = logDetail
        updateHeader()
        notifyDataSetChanged()
    }

    companion object {
        /**
         * The when covers every type and needs no else. DAILY_FOR_TAB_OPERATION shares the daily
         * page title, even though updateHeader gives it an empty header title.
         */
        fun getPageTitle(context: Context, type: TruckLogType): String {
            return context.resources.getString(when (type) {
                TruckLogType.REALTIME -> R.string.truck_log_realtime_title
                TruckLogType.DAILY,
                TruckLogType.DAILY_FOR_TAB_OPERATION -> R.string.truck_log_daily_title
                TruckLogType.MONTHLY -> R.string.truck_log_monthly_title
            })
        }
    }
}
