/*
 * Shows the map spot icon categories from SpotIconInfo.SettingSpotIcon in enum order, leaving out
 * MY_SPOT unless MemberUtils.isTruckPro returns true. Convenience store and gas station rows use a
 * detail layout, and tapping one opens that category's sub-screen through settingActionHandler.
 * All other rows are checkboxes that save through SpotIconInfo.isCheck and set isChanged.
 * onViewCreated locks the drawer and onRemoveView unlocks it, so the two calls must stay paired.
 * On removal the map icons are reloaded only if a checkbox row was toggled.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.spoticon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper
import com.sysazo.map.helper.MapSettingsHelper
import com.sysazo.util.MemberUtils

class SettingSpotIconFragment : BaseFragment() {
    companion object {
        private const val TAG = "SettingSpotIconFragment"
        private const val JAPANESE_TAG = "アイコン設定画面"

        fun newInstance(): SettingSpotIconFragment {
            return SettingSpotIconFragment()
        }
    }

    /**
     * Only checkbox rows set this. Detail rows just navigate and leave it untouched.
     */
    private var isChanged: Boolean = false

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.setting_spot_icon_fragment, container, false)
    }

    override fun onRemoveView() {
        super.onRemoveView()

        // Reloads once on leaving, after any number of toggles, and not at all if nothing changed.
        if (isChanged) {
            val settingsHelper = MapSettingsHelper.find(activity)
            settingsHelper?.reloadMapIcon()
        }
        // Undoes the drawerLock from onViewCreated. Without it the drawer would stay locked after
        // this screen is gone.
        mapActivity?.actionHandler?.drawerUnLock()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbarHelper: ToolbarHelper? = setToolbar(view)
        toolbarHelper?.setTitle(resources.getString(R.string.setting_map_display_spot_icon_title))

        val itemList = ArrayList<SpotIconInfo>()
        for (spotIcon in SpotIconInfo.SettingSpotIcon.values()) {
            // For non-Truck Pro members MY_SPOT gets no row at all, and the following entries
            // (ORBIS) move up one position.
            if (spotIcon == SpotIconInfo.SettingSpotIcon.MY_SPOT && !MemberUtils.isTruckPro(activity)) {
                continue
            }
            // Each SpotIconInfo keeps this helper and reads and writes through it on every access
            // to isCheck.
            val settingsHelper = MapSettingsHelper.find(activity)
            val item = SpotIconInfo(spotIcon, settingsHelper)
            itemList.add(item)
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.setting_spot_icon_list)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = SpotIconAdapter(itemList)

        // The drawer stays locked while this screen is shown and is released in onRemoveView.
        mapActivity?.actionHandler?.drawerLock()
    }

    override fun getJapaneseScreenName(): String {
        return JAPANESE_TAG
    }

    override fun getScreenName(): String {
        return TAG
    }

    override fun isLimitedWhileDrivingPage(): Boolean {
        return true
    }

    private inner class SpotIconAdapter(private val itemList: ArrayList<SpotIconInfo>) : RecyclerView.Adapter<SpotIconViewHolder>() {

        private var inflater: LayoutInflater? = null

        /**
         * Returns type 1 (detail layout, opens a sub-screen) for the convenience store and gas
         * station string ids, and type 0 (checkbox row) for everything else. The ids matched here
         * must match the ones handled in SpotIconDetailViewHolder's click listener.
         */
        override fun getItemViewType(position: Int): Int {
            val stringId = itemList[position].icon.showNameResId
            return when (stringId) {
                R.string.setting_spot_icon_convenience_store, R.string.setting_spot_icon_gas_station -> 1
                else -> 0
            }
        }

        override fun getItemCount(): Int {
            return itemList.size
        }

        override fun onBindViewHolder(holder: SpotIconViewHolder, position: Int) {
            val item = itemList[position]
            // With all 9 icons the last position is 8. With MY_SPOT left out there are 8 items and
            // the last is 7.
            val isLastItem = position == itemList.size - 1
            holder.setItem(item, isLastItem)
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SpotIconViewHolder {
            if (inflater == null) {
                inflater = LayoutInflater.from(viewGroup.context)
            }

            val view: View
            // The view type from getItemViewType picks both the layout and the holder class. Type
            // 1 gets the detail holder and type 0 the base holder.
            return if (viewType == 1) {
                view = inflater!!.inflate(R.layout.setting_spot_icon_detail_adapter_item, viewGroup, false)
                SpotIconDetailViewHolder(view)
            } else {
                view = inflater!!.inflate(R.layout.setting_spot_icon_adapter_item, viewGroup, false)
                SpotIconViewHolder(view)
            }
        }
    }

    /**
     * Declared open so the detail holder can replace setItem. Callers still bind through this
     * type.
     */
    private open inner class SpotIconViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView = itemView.findViewById<ImageView>(R.id.setting_spot_icon_item_image)
        private val textView = itemView.findViewById<TextView>(R.id.setting_spot_icon_item_name)
        private val checkBox = itemView.findViewById<CheckBox>(R.id.setting_spot_icon_item_cb)
        private val clickArea = itemView.findViewById<View>(R.id.setting_spot_icon_item_click_area)
        private val bottomShadow = itemView.findViewById<View>(R.id.setting_spot_icon_item_shadow)
        private val bottomEmpty = itemView.findViewById<View>(R.id.setting_spot_icon_item_empty)

        open fun setItem(item: SpotIconInfo, isLastItem: Boolean) {
            val drawable = ContextCompat.getDrawable(itemView.context, item.icon.imageId)
            imageView.setImageDrawable(drawable)

            textView.text = resources.getString(item.icon.showNameResId)
            checkBox.isChecked = item.isCheck

            // The click area flips the checkbox, then writes the new value through item.isCheck,
            // which stores it in MapSettingsHelper immediately.
            clickArea.setOnClickListener {
                val isChecked = !checkBox.isChecked
                checkBox.isChecked = isChecked

                item.isCheck = isChecked
                isChanged = true
            }
            // Only the last row shows the bottom shadow and spacer. Both branches are set so
            // recycled views reset correctly.
            bottomShadow.visibility = if (isLastItem) View.VISIBLE else View.GONE
            bottomEmpty.visibility = if (isLastItem) View.VISIBLE else View.GONE
        }
    }

    /**
     * Overrides setItem without calling super and binds its own detail view ids. These rows show
     * no checked state and never set isChanged.
     */
    private inner class SpotIconDetailViewHolder constructor(itemView: View) : SpotIconViewHolder(itemView) {
        private val imageView = itemView.findViewById<ImageView>(R.id.setting_spot_icon_detail_item_image)
        private val textView = itemView.findViewById<TextView>(R.id.setting_spot_icon_detail_item_name)
        private val clickArea = itemView.findViewById<View>(R.id.setting_spot_icon_detail_item_click_area)
        private val bottomShadow = itemView.findViewById<View>(R.id.setting_spot_icon_detail_item_shadow)
        private val bottomEmpty = itemView.findViewById<View>(R.id.setting_spot_icon_detail_item_empty)

        override fun setItem(item: SpotIconInfo, isLastItem: Boolean) {
            val drawable = ContextCompat.getDrawable(itemView.context, item.icon.imageId)
            imageView.setImageDrawable(drawable)
            textView.text = resources.getString(item.icon.showNameResId)
            clickArea.setOnClickListener {
                // Navigation is chosen by string id. Any other id would make the tap do nothing,
                // but getItemViewType sends only these two ids to this holder.
                when(item.icon.showNameResId) {
                    R.string.setting_spot_icon_convenience_store -> mapActivity?.settingActionHandler?.showSettingConvenienceStoreSpotIcon()
                    R.string.setting_spot_icon_gas_station -> mapActivity?.settingActionHandler?.showSettingGasStationSpotIcon()
                }
            }

            bottomShadow.visibility = if (isLastItem) View.VISIBLE else View.GONE
            bottomEmpty.visibility = if (isLastItem) View.VISIBLE else View.GONE
        }
    }
}
