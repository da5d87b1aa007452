/*
 * Shows one checkable row per convenience-store enum entry and writes each toggle straight through
 * to the map settings. onViewCreated builds a ConvenienceStoreSpotIconInfo for each entry and
 * hands the list to a RecyclerView adapter, whose view holders bind the label, icon and checkbox
 * and flip the setting on click. The shared isChanged flag records that some row was toggled.
 * onRemoveView uses it to ask the helper to reload map icons once, when the screen goes away,
 * instead of after every click.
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

class SettingConvenienceStoreSpotIconFragment : BaseFragment() {
    private var recyclerView: RecyclerView? = null
    private lateinit var adapter: SpotIconAdapter
    /**
     * Set by any row click and never cleared, so toggling a row twice, which restores its original
     * value, still triggers a reload.
     */
    private var isChanged: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.setting_category_detail_spot_icon_fragment, container, false)

    override fun onRemoveView() {
        super.onRemoveView()
        if (isChanged) {
            MapSettingsHelper.find(activity).reloadMapIcon()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbar(view)?.setTitle(resources.getString(R.string.setting_spot_icon_convenience_store))

        val list = arrayListOf<ConvenienceStoreSpotIconInfo>()
        // List order follows values(), so the seven entries appear as declared. Each wrapper gets
        // its helper from its own MapSettingsHelper.find(activity) call.
        ConvenienceStoreSpotIconInfo.ConvenienceStore.values().forEach {
            val helper = MapSettingsHelper.find(activity)
            list.add(ConvenienceStoreSpotIconInfo(it, helper))
        }
        adapter = SpotIconAdapter(list)
        recyclerView = view.findViewById(R.id.setting_spot_icon_list)
        // The row count comes from the enum and does not change while the screen is shown.
        recyclerView?.setHasFixedSize(true)
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.adapter = adapter
    }

    override fun getJapaneseScreenName(): String = JAPANESE_TAG
    override fun getScreenName(): String = TAG
    override fun isLimitedWhileDrivingPage(): Boolean = true

    private inner class SpotIconAdapter(val itemList: ArrayList<ConvenienceStoreSpotIconInfo>) : RecyclerView.Adapter<SpotIconViewHolder>() {
        override fun getItemCount(): Int = itemList.size
        /**
         * isLast is true only for the final position. With seven entries that is position 6, and
         * only that row shows the trailing shadow and spacer.
         */
        override fun onBindViewHolder(holder: SpotIconViewHolder, position: Int) = holder.setupItem(itemList[position], position == itemList.size - 1)

        private var inflater: LayoutInflater? = null
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SpotIconViewHolder {
            // The inflater is created when the first holder is made and reused for all later
            // holders.
            if (null == inflater) {
                inflater = LayoutInflater.from(viewGroup.context)
            }
            val view: View = inflater!!.inflate(R.layout.setting_spot_icon_adapter_item, viewGroup, false)
            return SpotIconViewHolder(view)
        }
    }

    private inner class SpotIconViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val checkBox: CheckBox = itemView.findViewById(R.id.setting_spot_icon_item_cb)
        /**
         * Each bind resets every view and replaces the click listener, because a recycled holder
         * may still carry the previous row's state and listener.
         */
        fun setupItem(item: ConvenienceStoreSpotIconInfo, isLast: Boolean) {
            itemView.findViewById<ImageView>(R.id.setting_spot_icon_item_image).setImageDrawable(ResourcesCompat.getDrawable(resources, item.convenienceStore.shadowlessId, null))
            itemView.findViewById<TextView>(R.id.setting_spot_icon_item_name).text = resources.getString(item.convenienceStore.nameId)
            checkBox.isChecked = item.isCheck
            itemView.findViewById<LinearLayout>(R.id.setting_spot_icon_item_click_area).setOnClickListener {
                // The new value is taken from the checkbox's current state, not from a fresh read
                // of item.isCheck. The box and the setting are then flipped together.
                val checked = checkBox.isChecked
                checkBox.isChecked = !checked
                item.isCheck = !checked
                isChanged = true
            }
            // Both branches must be set. Without GONE, a recycled holder that last showed the
            // final row would keep its shadow and spacer.
            itemView.findViewById<ImageView>(R.id.setting_spot_icon_item_shadow).visibility = if (isLast) View.VISIBLE else View.GONE
            itemView.findViewById<View>(R.id.setting_spot_icon_item_empty).visibility = if (isLast) View.VISIBLE else View.GONE
        }
    }

    companion object {
        private const val TAG: String = "SettingConvenienceStoreSpotIconFragment"
        private const val JAPANESE_TAG: String = "コンビニアイコン設定画面"
        fun instance(): SettingConvenienceStoreSpotIconFragment = SettingConvenienceStoreSpotIconFragment()
    }
}
