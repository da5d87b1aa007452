/*
 * Shows a list of truck entries taken from passableRouteManager, with its unknown entry appended
 * last, and marks the current selection. Tapping a row stores that row's truck in selectedTruck
 * and rebuilds the adapter so the list redraws with the new selection. The choice is handed back
 * to the manager through updateTruck only when the positive button is pressed. Other ways of
 * closing the dialog never call updateTruck.
 */
package com.sysazo.map.dialog.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ListView
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.dialog.adapter.PassableRouteTruckListAdapter
import com.sysazo.map.value.PassableRouteCellInfo
import java.util.ArrayList

/**
 * 車種選択ダイアログ
 */

class PassableRouteTruckSelectDialogFragment : AbstractMapDialogFragment() {

    /**
     * 車種リスト
     */
    private var truckList: ArrayList<PassableRouteCellInfo>? = null

    /**
     * リストアダプタ.
     */
    private var adapter: PassableRouteTruckListAdapter? = null

    /**
     * 選択済みトラック情報.
     */
    private var selectedTruck: MyTruck? = null

    override val japaneseTag: String
        get() = JAPANESE_TAG

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The list is rebuilt on every dialog creation, so no stale entries carry over. If
        // passableRouteManager is null, both lookups are skipped and the adapter gets an empty
        // list.
        truckList = ArrayList()
        mapContext.passableRouteManager?.truckCellInfoList?.let { list ->
            truckList?.addAll(list)
        }
        // The unknown entry is added after all truck entries, so when it exists it is always the
        // last row.
        mapContext.passableRouteManager?.unknownCellInfo?.let { info ->
            truckList?.add(info)
        }
        // The initial selection comes from the manager and may be null. If the user taps nothing,
        // this value is what gets passed to updateTruck.
        selectedTruck = mapContext.passableRouteManager?.selectedTruck

        val inflater = LayoutInflater.from(mapContext)
        // No parent view is passed because the inflated layout is handed to the AlertDialog
        // builder below instead.
        val rootView = inflater.inflate(R.layout.map_dialog_passable_route_select_truck_layout, null)
        val passableTruckListView = rootView.findViewById(R.id.passable_route_truck_list) as ListView

        truckList?.let {
            adapter = PassableRouteTruckListAdapter(mapContext, selectedTruck, it)
            passableTruckListView.adapter = adapter
        }

        passableTruckListView.setOnItemClickListener { parent, view, position, id ->
            parent as ListView
            val item = parent.getItemAtPosition(position)
            item as PassableRouteCellInfo
            // This holds only the truck object of the tapped row, not its position. The adapter
            // works out the highlighted row from this value.
            selectedTruck = item.mMyTruck

            //アダプタを設定し直す
            truckList?.let {
                // A new adapter is built because the selection is passed in only through the
                // adapter's constructor. Reusing the old adapter would keep highlighting the
                // previous truck.
                adapter = PassableRouteTruckListAdapter(mapContext, selectedTruck, it)
                passableTruckListView.adapter = adapter
            }
            adapter?.notifyDataSetChanged()
        }

        val builder = AlertDialog.Builder(this.activity)
        // This commits whatever selectedTruck holds at the moment of the press, including null
        // when nothing was ever selected.
        builder.setPositiveButton(R.string.map_passable_route_truck_select_text) { dialog, which ->
            mapContext?.passableRouteManager?.updateTruck(selectedTruck)
        }
        builder.setView(rootView)
        val dialog = builder.create()
        return dialog
    }

    companion object {
        private const val JAPANESE_TAG = "走行実績車種選択ダイアログ"
    }

}
