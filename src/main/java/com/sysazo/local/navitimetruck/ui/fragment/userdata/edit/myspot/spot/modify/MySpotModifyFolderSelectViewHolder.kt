/*
 * Fills one folder row with its icon, name, radio state and counts. Rows that are not enabled get
 * grey text and the Plus-only notice, and they are made not clickable. They return early, so they
 * get no counts and no click listener from this bind. Enabled rows show the registered count, show
 * the Plus count only for Plus members, and send their bound position to the adapter when clicked.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot.spot.modify

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.contents.data.internal.userdata.MyFolder
import com.sysazo.drawable.MySpotIconType
import com.sysazo.local.navitimetruck.R

internal class MySpotModifyFolderSelectViewHolder(
    private val item: View,
    private val radioButton: RadioButton,
    private val icon: ImageView,
    private val name: TextView,
    private val countWidget: View,
    private val count: TextView,
    private val plusCountLayout: View,
    private val plusCount: TextView,
    private val plusOnlyDisclaimer: View,
    private val listener: MySpotModifyFolderSelectRecyclerAdapter.OnClickItemListener
) : RecyclerView.ViewHolder(item) {

    /**
     * Folder選択アイテムの情報をセットする
     */
    fun setItem(data: MyFolder, position: Int, enabled: Boolean, selected: Boolean, truckProPlus: Boolean) {
        // Uses "TRUCK_DEFAULT" as the icon key when the folder has no dispIcon.
        icon.setImageDrawable(MySpotIconType.getIconDrawable(item.context, data.dispIcon ?: "TRUCK_DEFAULT"))
        name.text = data.folderName
        item.isClickable = enabled

        radioButton.isActivated = enabled
        countWidget.visibility = if (enabled) View.VISIBLE else View.GONE
        plusOnlyDisclaimer.visibility = if (enabled) View.GONE else View.VISIBLE

        name.setTextColor(
            ContextCompat.getColor(
                item.context,
                if (enabled) R.color.primary_text_light else R.color.disable_text_light
            )
        )

        // Set before the early return, so a disabled row can still show as checked if its position
        // is the selected one.
        radioButton.isChecked = selected

        // Everything below is only for enabled rows: count text, Plus count and the click
        // listener.
        if (!enabled) {
            return
        }

        count.text = item.context.resources.getString(R.string.user_data_registered_counter, data.count.toString())
        // Shows the Plus count only for Plus members and hides it for everyone else.
        if (truckProPlus) {
            plusCountLayout.visibility = View.VISIBLE
            plusCount.text = item.context.resources.getString(R.string.user_data_registered_counter, data.mySpotPlusCount.toString())
        } else {
            plusCountLayout.visibility = View.GONE
        }
        // Hides the ordinary count for extension folders even when the row is enabled.
        count.visibility = if (data.extensionMyFolder != true) View.VISIBLE else View.GONE
        // Captures the position at bind time. The adapter rebinds all rows after each click, which
        // refreshes it.
        item.setOnClickListener { listener.onClickItem(position) }
    }
}
