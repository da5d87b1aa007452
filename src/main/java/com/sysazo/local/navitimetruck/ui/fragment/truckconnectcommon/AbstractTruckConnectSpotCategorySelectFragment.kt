/*
 * Provides the shared screen for picking a spot category. The inflated layout gets a toolbar title
 * and a vertical list backed by TruckConnectSpotCategoryListAdapter, and a tap on any row is
 * forwarded to onSelectCategoryItem, which each subclass implements. The adapter is built without
 * a spot list, so it shows one row per TruckConnectSpotCategory, with no "all" row and no counts.
 */
package com.sysazo.local.navitimetruck.ui.fragment.truckconnectcommon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.contents.data.internal.truckconnect.TruckConnectSpotCategory
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment

abstract class AbstractTruckConnectSpotCategorySelectFragment : BaseFragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: TruckConnectSpotCategoryListAdapter

    override fun onCreateView(inflater: LayoutInflater, insertGroup: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.truck_connect_spot_category_select_fragment, insertGroup, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setToolbar may return null, in which case the title is simply not set.
        setToolbar(view)?.setTitle(R.string.spot_share_category_select_list_title)

        recyclerView = view.findViewById(R.id.spot_share_spot_category_list_view)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)

        adapter = TruckConnectSpotCategoryListAdapter(object : TruckConnectSpotCategoryListAdapter.CategoryListListener {
            override fun onSelectItem(category: TruckConnectSpotCategory?) = this@AbstractTruckConnectSpotCategorySelectFragment.onSelectCategoryItem(category)
        })

        recyclerView.adapter = adapter
        recyclerView.visibility = View.VISIBLE
    }

    /**
     * Receives the tapped row's category. A null value would mean the "all" row, which this
     * screen's adapter never creates because it has no spot list.
     */
    abstract fun onSelectCategoryItem(category: TruckConnectSpotCategory?)
}
