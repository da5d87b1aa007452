/*
 * Shows the gas station icon settings list, with one fixed gas price row at the top and then one
 * row per GasStationSpotIconInfo.GasStation value in enum order. Tapping a row's click area flips
 * its checkbox and saves the new state at once. The price row writes
 * MapSettingsHelper.isMapIconGasPriceEnabled, and station rows write through item.isCheck. Every
 * tap also sets isChanged, which onRemoveView checks so the map icons are reloaded only once, on
 * leaving, and only if something was toggled. The adapter reports one more row than itemList
 * holds, and station positions are shifted down by one to make room for the price row.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.spoticon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.map.helper.MapSettingsHelper

class SettingGasStationSpotIconFragment: BaseFragment() {
    companion object {
        private const val TAG = "SettingGasStationSpotIconFragment"
        private const val JAPANESE_TAG = "ガソリンスタンドアイコン設定画面"

        fun instance(): SettingGasStationSpotIconFragment {
            return SettingGasStationSpotIconFragment()
        }
    }
    private var adapter: SpotIconAdapter? = null
    /**
     * Shared by every row's click listener. It is never reset, so one toggle in a visit is enough
     * to trigger the reload.
     */
    private var isChanged: Boolean = false
    private var recyclerView: RecyclerView? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(
                R.layout.setting_category_detail_spot_icon_fragment,
                container,
                false)
    }

    override fun onRemoveView() {
        super.onRemoveView()

        // The reload happens once after all toggles instead of on each tap, and it is skipped
        // entirely when the user only looked.
        if (isChanged) {
            MapSettingsHelper.find(activity).reloadMapIcon()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbarHelper = setToolbar(view)
        toolbarHelper?.setTitle(resources.getString(R.string.setting_spot_icon_gas_station))

        // The list order is the enum's declaration order, which becomes the display order below
        // the price row.
        val itemList = ArrayList<GasStationSpotIconInfo>()
        for (gasStation in GasStationSpotIconInfo.GasStation.values()) {
            val mapSettingsHelper = MapSettingsHelper.find(activity)
            // Each item is built with the helper from the current activity, so a row reads and
            // writes that helper's state.
            val item = GasStationSpotIconInfo(gasStation, mapSettingsHelper)
            itemList.add(item)
        }
        adapter = SpotIconAdapter(itemList)

        recyclerView = view.findViewById(R.id.setting_spot_icon_list)
        recyclerView?.setHasFixedSize(true)
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.adapter = adapter
    }

    override fun getJapaneseScreenName(): String {
        return JAPANESE_TAG
    }

    override fun getScreenName(): String {
        return TAG
    }

    /**
     * Returns true unconditionally, so BaseFragment always treats this screen as limited while
     * driving.
     */
    override fun isLimitedWhileDrivingPage(): Boolean {
        return true
    }

    private inner class SpotIconAdapter(val itemList: ArrayList<GasStationSpotIconInfo>) : RecyclerView.Adapter<SpotIconViewHolder>() {

        private var inflater: LayoutInflater? = null

        /**
         * The extra row is the price toggle at position 0. For example, 3 station values give 4
         * rows.
         */
        override fun getItemCount(): Int {
            return itemList.size + 1
        }

        override fun onBindViewHolder(holder: SpotIconViewHolder, position: Int) {

            // Position 0 is always the price row. Other positions map to itemList[position - 1],
            // so position 1 is itemList[0]. With 3 stations, position 3 is the last row and gets
            // isLastItem true.
            if (position == 0) {
                holder.setupGasPriceItem()
            } else {
                val item = itemList[position - 1]
                val isLastItem = position == itemList.size
                holder.setupItem(item, isLastItem)
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SpotIconViewHolder {
            // The inflater is created lazily from the first parent's context and reused for every
            // later row.
            if (inflater == null) {
                inflater = LayoutInflater.from(viewGroup.context)
            }
            // Both the price row and the station rows use this one layout, because no view type is
            // reported.
            val view = inflater!!.inflate(R.layout.setting_spot_icon_adapter_item, viewGroup, false)
            return SpotIconViewHolder(view)
        }
    }

    private inner class SpotIconViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView = itemView.findViewById<ImageView>(R.id.setting_spot_icon_item_image)
        private val textView = itemView.findViewById<TextView>(R.id.setting_spot_icon_item_name)
        private val checkBox = itemView.findViewById<CheckBox>(R.id.setting_spot_icon_item_cb)

        /**
         * The price row has no item object. Its state is read from, and written straight back to,
         * MapSettingsHelper.
         */
        fun setupGasPriceItem() {
            imageView.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.map_setting_gas_price, null))
            textView.text = resources.getString(R.string.setting_spot_icon_gas_station_price)
            checkBox.isChecked = MapSettingsHelper.find(activity).isMapIconGasPriceEnabled

            val layout = itemView.findViewById<LinearLayout>(R.id.setting_spot_icon_item_click_area)
            layout.setOnClickListener {
                // The tap target is the surrounding layout, not the checkbox. The new value is
                // taken from the checkbox's current state and then saved.
                val isChecked = !checkBox.isChecked
                checkBox.isChecked = isChecked
                MapSettingsHelper.find(activity).isMapIconGasPriceEnabled = isChecked
                isChanged = true
            }
            // The price row is never last, so its shadow and spacer are hidden. Setting them
            // explicitly also resets a recycled view that last showed them.
            itemView.findViewById<ImageView>(R.id.setting_spot_icon_item_shadow).visibility = View.GONE
            itemView.findViewById<View>(R.id.setting_spot_icon_item_empty).visibility = View.GONE
        }

        fun setupItem(item: GasStationSpotIconInfo, isLastItem: Boolean) {
            // The row uses the station's shadowless drawable. The bottom shadow is a separate
            // view, shown only on the last row.
            imageView.setImageDrawable(ResourcesCompat.getDrawable(resources, item.gasStation.shadowlessId, null))
            textView.text = resources.getString(item.gasStation.nameId)
            checkBox.isChecked = item.isCheck

            val layout = itemView.findViewById<LinearLayout>(R.id.setting_spot_icon_item_click_area)
            layout.setOnClickListener {
                val isChecked = !checkBox.isChecked
                checkBox.isChecked = isChecked
                item.isCheck = isChecked
                isChanged = true
            }
            // Only the final station row shows the bottom shadow and spacer. Both branches are set
            // so recycled holders don't keep a stale visibility.
            itemView.findViewById<ImageView>(R.id.setting_spot_icon_item_shadow).visibility = if (isLastItem) View.VISIBLE else View.GONE
            itemView.findViewById<View>(R.id.setting_spot_icon_item_empty).visibility = if (isLastItem) View.VISIBLE else View.GONE
        }
    }
}
