/*
 * Shows a list of route points from which the user picks a section, then reports the pick through
 * the dialog base class. newInstance filters the incoming points by target type and stores them
 * with the long-drive threshold in the fragment arguments. onCreate reads both back, and onSetView
 * hands them to RouteSideSearchSelectListAdapter with this fragment as listener. onSelectSection
 * records the chosen start and goal before notifying and dismissing.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.sidesearch.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.map.helper.type.RoutePointDetailData

class RouteSideSearchSelectDialogFragment : BaseDialogFragment(), RouteSideSearchSelectListener {

    companion object {
        private const val BUNDLE_KEY_ROUTE_POINT_LIST_DATA = "bundle_key_route_point_list_data"
        private const val BUNDLE_KEY_LONG_DRIVE_THRESHOLD = "bundle_key_long_drive_threshold"
        private const val JAPANESE_TAG = "ルート沿い施設検索区間選択ダイアログ"

        @JvmStatic
        fun newInstance(routePointList: ArrayList<RoutePointDetailData>, longDriveTimeThreshold: Int): RouteSideSearchSelectDialogFragment {
            val fragment = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return RouteSideSearchSelectDialogFragment()
                }
            }.apply {
                setCanceledOnTouchOutside(false)
            }
            val dialogFragment = fragment.create() as RouteSideSearchSelectDialogFragment
            // The bundle is filled only if create() attached one; when arguments is null nothing
            // is stored, and onCreate falls back to an empty list and -1.
            dialogFragment.arguments?.apply {
                val list = arrayListOf<RoutePointDetailData>()
                // Keep only the point types that can bound a section
                routePointList.forEach {
                    if (it.targetPointType == 38 || it.targetPointType == 2 || it.targetPointType == 1) {
                        list.add(it)
                    }
                }
                // A new filtered list is stored, so the caller's list is left as given.
                putSerializable(BUNDLE_KEY_ROUTE_POINT_LIST_DATA, list)
                putInt(BUNDLE_KEY_LONG_DRIVE_THRESHOLD, longDriveTimeThreshold)
            }

            return dialogFragment
        }
    }

    override fun getDialogFragmentTag(): String = RouteSideSearchSelectDialogFragment::class.java.simpleName
    override fun getDialogFragmentJapaneseTag(): String = JAPANESE_TAG

    private lateinit var routePointList: ArrayList<RoutePointDetailData>
    /**
     * -1 marks a threshold that was never read; it is passed unchanged to the adapter.
     */
    var longDriveTimeThreshold: Int = -1
    private lateinit var recyclerView: RecyclerView

    var startPoint: RoutePointDetailData? = null
    var goalPoint : RoutePointDetailData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or wrongly typed value yields an empty list, so the adapter shows no rows
        // instead of throwing.
        routePointList = arguments?.getSerializable(BUNDLE_KEY_ROUTE_POINT_LIST_DATA) as? ArrayList<RoutePointDetailData> ?: arrayListOf()
        // getInt returns 0 when the key is absent, so -1 is kept only when arguments itself is
        // null.
        longDriveTimeThreshold = arguments?.getInt(BUNDLE_KEY_LONG_DRIVE_THRESHOLD) ?: -1
    }

    override fun onSelectSection(position: Int, start: RoutePointDetailData, goal: RoutePointDetailData) {
        // Start and goal are set before clickDialogFragment so they are already in place when the
        // click is reported.
        this.startPoint = start
        this.goalPoint = goal
        // The reported index is shifted down by one, so a row at position 1 reports 0 and position
        // 3 reports 2.
        clickDialogFragment(position - 1)
        dismiss()
    }

    override fun onSetView(builder: AlertDialog.Builder) {
        super.onSetView(builder)

        // Without a context nothing is set on the builder, and the dialog gets no list view.
        val context = context ?: return
        val view = LayoutInflater.from(activity).inflate(R.layout.route_side_search_select_dialog_layout, null)

        val adapter = RouteSideSearchSelectListAdapter(context, routePointList, longDriveTimeThreshold, this)
        recyclerView = view.findViewById(R.id.route_side_search_select_recyclerview)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        view.findViewById<TextView>(R.id.route_side_search_close_button)?.setOnClickListener {
            dismiss()
        }

        builder.setView(view)
    }
}
