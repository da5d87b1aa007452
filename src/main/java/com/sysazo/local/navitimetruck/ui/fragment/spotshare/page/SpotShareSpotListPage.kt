/*
 * Builds the page listing a shared folder's spots. It inflates the layout, fills a
 * SpotShareSpotListAdapter from the list and category given at construction, and wires the
 * category filter bar, the add-new button and row taps to the page listener. The list is set once,
 * in onCreateView. The loading view then shows either the list or a no-result state, depending on
 * whether the given list has spots.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare.page

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.truckconnect.TruckConnectSpotCategory
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.widget.SpotActionResponseListener
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.SpotShareFolderFragment
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout

/**
 * All data arrives through the constructor and is not reloaded; a null listener leaves every tap
 * without effect.
 */
class SpotShareSpotListPage(fragment: SpotShareFolderFragment,
                            private val spotDataList: List<SpotShareSpotData>?,
                            private val filteringCategory: TruckConnectSpotCategory?,
                            title: String?,
                            subtitle: String?,
                            private val onSpotShareFolderPageItemClickListener: OnSpotShareFolderPageItemClickListener<SpotShareSpotData>?)
    : SpotSharePage(fragment.activity, "friends_location", title, subtitle) {

    private lateinit var loadingLayout: LoadingLayout
    private lateinit var categoryFilterView: View
    private lateinit var categoryFilterText: TextView

    private lateinit var adapter: SpotShareSpotListAdapter
    private lateinit var recyclerView: RecyclerView

    private lateinit var addNewButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val root = inflater.inflate(R.layout.spot_share_spot_list_page_layout, container, false)

        // リスト表示と更新
        recyclerView = root.findViewById(R.id.spot_share_spot_list_view) as RecyclerView
        // Marks the view's own size as independent of adapter changes, so RecyclerView need not
        // remeasure itself when rows change.
        recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(container.context)
        recyclerView.layoutManager = layoutManager

        loadingLayout = root.findViewById(R.id.spot_share_spot_loading_view) as LoadingLayout
        categoryFilterView = root.findViewById<View>(R.id.spot_share_folder_spot_category_filter)
        categoryFilterText = root.findViewById(R.id.spot_share_folder_spot_category_filter_text) as TextView
        // Defaults to the formatted all-categories label; a filtering category replaces it with
        // just its display name.
        categoryFilterText.text = context.resources.getString(R.string.spot_share_folder_spot_filter_category, context.resources.getString(R.string.spot_share_category_filter_all_name))
        this.filteringCategory?.let {
            categoryFilterText.text = it.displayName
        }

        categoryFilterView.setOnClickListener {
            onSpotShareFolderPageItemClickListener?.onCategoryFilterClick()
        }

        addNewButton = root.findViewById(R.id.spot_share_folder_spot_create_new_button)
        addNewButton.setOnClickListener {
            onSpotShareFolderPageItemClickListener?.onClickAddNewButton()
        }

        // Built without search mode, so every row hides its action button and the empty button
        // callback is never reached from a row.
        adapter = SpotShareSpotListAdapter(object : SpotShareSpotListAdapter.SpotListListener {
            override fun onClickItemAction(spot: SpotShareSpotData) {
                onSpotShareFolderPageItemClickListener?.onClickItem(spot)
            }

            override fun onClickButtonAction(spot: SpotShareSpotData, options: SpotSearchOptions?, listener: SpotActionResponseListener?) {
            }
        })

        adapter.setSpots(spots = spotDataList, filterCategory = filteringCategory)
        recyclerView.adapter = adapter
        recyclerView.visibility = View.VISIBLE

        // Decided on the unfiltered list: if a filter matches nothing in a non-empty list, the
        // rows are empty but the no-result state is not shown.
        if (!spotDataList.isNullOrEmpty()) {
            // 100件を超える場合は新規追加ボタンを無効化
            if (spotDataList.size > 100) {
                addNewButton.isEnabled = false
            }

            loadingLayout.changeState(LoadingLayout.State.GONE)
            addNewButton.visibility = View.VISIBLE
        } else {
            // With nothing to filter, the filter bar is hidden, while the add button stays
            // available.
            loadingLayout.changeState(LoadingLayout.State.NO_RESULT)
            addNewButton.visibility = View.VISIBLE
            categoryFilterView.visibility = View.GONE
        }

        return root
    }

}
