/*
 * Shows the SAPA facility icons and their names as a scrolling list inside a
 * ComponentDialogFragment with a single close button. newInstance stores the icon data list as a
 * Serializable argument. onCreate reads it back into iconDataList, keeping only
 * SapaFacilityIconData elements. onSetCustomView builds a vertical RecyclerView with a scrollbar
 * style and gives it an IconAdapter over that list. The adapter inflates one row layout per item
 * and adds bottom spacing between rows. Each row's IconViewHolder sets the name text and the icon
 * resource chosen by SapaUtils.getIconId.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.local.navitimetruck.ui.dialog.general.ComponentDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.util.SapaUtils
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.util.SapaUtils.SapaFacilityIconData

import java.util.ArrayList

/**
 * SAPA施設アイコン詳細用ダイアログ.
 */
class SapaFacilitiesDialog : ComponentDialogFragment() {

    override fun getDialogFragmentTag(): String = this.javaClass.simpleName
    override fun getDialogFragmentJapaneseTag(): String = JAPANESE_TAG

    /**
     * Assigned in onCreate and read in onSetCustomView, which must therefore run after it.
     */
    private lateinit var iconDataList: List<SapaFacilityIconData>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Serializable is cast to ArrayList<*> and any element of another type is dropped. If
        // the argument is missing or not an ArrayList, the method returns and the field is not
        // assigned.
        iconDataList = arguments?.getSerializable(BUNDLE_DATA)
            .let { it as? ArrayList<*> }
            ?.mapNotNull { it as? SapaFacilityIconData }
            ?: return
    }

    override fun onSetCustomView(inflater: LayoutInflater): View? {
        // With no attached context, null is returned and no custom view is set.
        context ?: return null

        val themeContext = requireContext()
        // The RecyclerView is built from this wrapped context so that it takes its scrollbar
        // attributes from the style.
        val contextThemeWrapper = ContextThemeWrapper(themeContext, R.style.VerticalRecyclerViewWithScrollbar)

        val recyclerView = RecyclerView(contextThemeWrapper)
        recyclerView.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        recyclerView.isVerticalScrollBarEnabled = true
        // The list is fixed once created, so item content does not change the RecyclerView's size.
        recyclerView.setHasFixedSize(true)

        val layoutManager = LinearLayoutManager(requireContext())
        recyclerView.layoutManager = layoutManager

        recyclerView.adapter = IconAdapter(requireContext(), iconDataList)

        return recyclerView
    }

    //-------------------------------------------------
    // RecyclerViewのAdapter・ViewHolder
    //-------------------------------------------------

    private class IconAdapter(
        context: Context,
        private val iconDataList: List<SapaFacilityIconData>
    ) : RecyclerView.Adapter<IconViewHolder>() {

        val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun getItemCount() = iconDataList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
            val view = inflater.inflate(R.layout.spot_detail_dialog_sapa_facilities_item, parent, false)
            return IconViewHolder(view)
        }

        override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
            // A guard against a position at or beyond the list size.
            if (position >= itemCount) {
                return
            }

            // Every row except the last gets bottom padding as spacing. With 3 items, rows 0 and 1
            // are padded and row 2 gets 0. The explicit zero matters because holders are recycled
            // and may still carry padding from an earlier position.
            if (position == itemCount - 1) {
                holder.itemView.setPadding(0, 0, 0, 0)
            } else {
                val paddingSpace = holder.itemView.context.resources.getDimensionPixelSize(R.dimen.considered_tablet_design_space_medium)
                holder.itemView.setPadding(0, 0, 0, paddingSpace)
            }

            holder.setData(iconDataList[position])
        }
    }

    private class IconViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun setData(data: SapaFacilityIconData) {
            // The views are looked up on every bind, because the holder keeps no view references.
            itemView.findViewById<TextView>(R.id.spot_detail_dialog_sapa_facilities_item_name)
                .text = data.name

            itemView.findViewById<AppCompatImageView>(R.id.spot_detail_dialog_sapa_facilities_item_icon)
                .setImageResource(SapaUtils.getIconId(itemView.context, data))
        }
    }

    //-------------------------------------------------
    // 定数など
    //-------------------------------------------------

    companion object {
        private const val BUNDLE_DATA = "BUNDLE_DATA"

        // ----- ローカル -----

        private const val JAPANESE_TAG = "SAPA施設アイコン詳細ダイアログ"

        fun newInstance(context: Context, data: ArrayList<SapaFacilityIconData>): SapaFacilitiesDialog {

            val builder = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment = SapaFacilitiesDialog()
            }

            // The message is empty because the content comes from onSetCustomView. The cast holds
            // only because the builder creates a SapaFacilitiesDialog.
            val dialog = ComponentDialogFragment.newInstance(builder,
                context.resources.getString(R.string.spot_detail_dialog_sapa_facilities_title),
                "",
                ComponentDialogFragment.DialogButtonType.SINGLE_NEGATIVE_BUTTON,
                context.resources.getString(R.string.common_text_close),
                null) as SapaFacilitiesDialog

            val arg = dialog.arguments
            // If the arguments are null, nothing is stored, and onCreate then leaves iconDataList
            // unassigned.
            arg?.putSerializable(BUNDLE_DATA, data)

            return dialog
        }
    }
}
