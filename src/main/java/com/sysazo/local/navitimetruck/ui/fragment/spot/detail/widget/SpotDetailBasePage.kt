/*
 * A pager page base for a spot detail screen: it inflates a layout with a recycler list and a
 * fixed header, gives the list the adapter from the subclass's createAdapter, and fills the
 * header's name, category and large-vehicle option from the page's data. A header visibility
 * request made before the view exists is stored and applied in onViewCreated, so
 * setFixedHeaderVisible may come before or after view creation. Page selection and app bar
 * callbacks refresh the list through notifyDataSetChanged, which, like scrollTop, does nothing
 * until the view is created. initStateErrorData runs on the data at construction, in onClear and
 * on detach.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.spot.detail.AdditionalSpotData
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData
import com.sysazo.contents.util.SpotCategoryHelper
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.ViewHolderUtils
import com.sysazo.local.navitimetruck.ui.fragment.spot.widget.SpotOptionViewManager
import com.sysazo.local.navitimetruck.ui.widget.pager.Page
import com.sysazo.util.OfflineUtils
import app.databinding.SpotDetailPageBaseBinding
import disaster.alert.DisasterAlertRepository

abstract class SpotDetailBasePage<D : IAdditionalData>(
    context: Context?,
    val spotDetailContext: SpotDetailContext,
    val data: D?,
    val index: Int,
    searchOptions: SpotSearchOptions
) :
    Page(context, index.toString(), index.toString()),
    SpotDetailAppBarBehavior.OnChangeAppBarScrollListener {

    protected var recyclerView: RecyclerView? = null
        private set
    /**
     * Holds the last requested header visibility; isFixedHeaderVisible returns it before the view
     * exists, and onViewCreated applies it.
     */
    private var isFixedHeaderVisibleForInit = false
    /**
     * Assigned in onViewCreated, so any use before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var optionManager: SpotOptionViewManager
    private lateinit var binding: SpotDetailPageBaseBinding
    val spotSearchOptions: SpotSearchOptions = searchOptions

    init {
        data?.initStateErrorData()
    }

    protected abstract fun createAdapter(): SpotDetailViewAdapter<*>

    override fun onChangePosition(fromPosition: Int, toPosition: Int) {}

    fun onPageDeselected() {
        scrollTop()
    }

    fun onPageSelected() {
        scrollTop()
        notifyDataSetChanged()
    }

    override fun onClear() {
        data?.initStateErrorData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        binding = SpotDetailPageBaseBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated() {
        // Without a context, the method returns before recyclerView and optionManager are set up.
        if (context == null) {
            return
        }
        context?.let { DisasterAlertRepository.ensureLoaded(it) }

        recyclerView = binding.recyclerview
        recyclerView?.setHasFixedSize(true)
        // canScrollVertically is asked on each scroll, so a change in offline mode takes effect
        // without rebuilding the layout manager.
        recyclerView?.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return !isOfflineMode
            }
        }
        recyclerView?.adapter = createAdapter()
        // Touches on the fixed header are forwarded to the list
        binding.spotDetailHeaderView.setOnTouchListener { _, event ->
            recyclerView?.onTouchEvent(event)
            // Returning false lets the header also handle the event, so its click listener still
            // fires.
            false
        }

        val name = data?.name ?: ""
        binding.spotDetailFixedHeader.spotName.text = name

        val container = binding.spotDetailFixedHeader.optionContainer
        optionManager = SpotOptionViewManager(container)

        // If the stored request is true, this also posts a header fill.
        setFixedHeaderVisible(isFixedHeaderVisibleForInit)

        // Posted so the scroll runs after the current message, once the adapter is attached.
        view.post { scrollTop() }
    }

    override fun onViewDetached() {
        // With recyclerView null, the safe calls in notifyDataSetChanged and scrollTop no longer
        // touch any list.
        recyclerView = null
        data?.initStateErrorData()
    }

    fun onActionViewHolder(holder: SpotDetailViewHolder, position: Int) {}

    fun notifyDataSetChanged() {
        if (isViewCreated) {
            recyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    fun scrollTop() {
        if (isViewCreated) {
            recyclerView?.scrollToPosition(0)
        }
    }

    override fun onChangePositionToBottom() {
        notifyDataSetChanged()
    }

    override fun onChangePositionFromBottom() {
        notifyDataSetChanged()
    }

    override fun onStopPosition() {}

    override fun onChangeAppBarScrollMode(
        behavior: SpotDetailAppBarBehavior,
        displayMode: SpotDetailAppBarBehavior.DisplayMode
    ) {
        // All three app bar position callbacks redraw the whole list, while onStopPosition and
        // onChangePosition do nothing.
        notifyDataSetChanged()
    }

    /**
     * The page counts as selected when the context's current index equals this page's index.
     */
    val isPageSelected: Boolean
        get() = spotDetailContext.currentPageIndex == index

    val isOfflineMode: Boolean
        get() = OfflineUtils.isOfflineMode(spotDetailContext.fragment?.mapActivity as? MapActivity)

    val isFixedHeaderVisible: Boolean
        get() {
            if (!isViewCreated) {
                return isFixedHeaderVisibleForInit
            }
            return binding.spotDetailHeaderView.visibility == View.VISIBLE
        }

    fun setFixedHeaderVisible(isVisible: Boolean) {
        // The request is stored even after view creation, so isFixedHeaderVisible and a later
        // onViewCreated see the latest value.
        this.isFixedHeaderVisibleForInit = isVisible
        if (!isViewCreated) {
            return
        }

        binding.spotDetailHeaderView.visibility =
            if (isVisible) View.VISIBLE else View.GONE
        // Showing the header posts a fill of its contents, and hiding it redraws the list.
        if (isVisible) {
            updateFixedHeaderItemAsync()
        } else {
            recyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    fun updateFixedHeaderItemAsync() {
        // The posted block adjusts the title and category views first, then overwrites the
        // category text from the data.
        binding.spotDetailHeaderView.post {
            val titleItem = binding.spotDetailFixedHeader.spotName
            val categoryItem = binding.spotDetailFixedHeader.spotCategory
            ViewHolderUtils.adjustTitleItem(
                context, titleItem, categoryItem, false
            )
            data?.let { spot ->
                categoryItem.text = SpotCategoryHelper.getDisplayCategoryName(context, spot)
            }
            val spot = data
            // Only AdditionalSpotData supplies the option data, and clearing first keeps repeated
            // fills from adding option views twice.
            if (spot is AdditionalSpotData) {
                optionManager.clear()
                // This code only ever sets optionScroll to VISIBLE; it is not hidden when the call
                // returns false.
                if (optionManager.setLargeVehicleOption(spot.spot.data)) {
                    binding.spotDetailFixedHeader.optionScroll.visibility = View.VISIBLE
                }
            }
            // Each fill installs a new click listener that replaces the old one, and a tap asks
            // spotDetailContext to move to the next layout position.
            binding.spotDetailHeaderView.setOnClickListener {
                spotDetailContext.moveNextPositionLayout()
            }
        }
    }
}
