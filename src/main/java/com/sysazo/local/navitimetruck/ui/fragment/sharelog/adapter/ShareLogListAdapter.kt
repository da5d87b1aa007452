/*
 * Binds share log entries to rows that show a title, a car type tag, a dangerous goods tag and one
 * line of sub-info. The sub-info depends on the adapter's log type: CUSTOM shows the log date and
 * READ shows the parent's name. setLogs replaces the internal list but does not notify observers,
 * so ShareLogManageListPage fills a new adapter before attaching it. Row taps report the bound
 * entry to the listener.
 */
package com.sysazo.local.navitimetruck.ui.fragment.sharelog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ShareLogItemBinding
import com.sysazo.contents.data.gson.sharelog.ShareLogCustomLogInfo
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.ShareLogCustomLogType
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.util.ShareLogUtils
import com.sysazo.util.DateUtils

class ShareLogListAdapter(
    private val logType: ShareLogCustomLogType,
    private val listener: LogListListener
) : RecyclerView.Adapter<ShareLogListAdapter.ShareLogCustomLogListItemViewHolder>() {
    /**
     * The adapter owns this list, and setLogs copies entries into it, so later changes to the
     * caller's list do not change the rows.
     */
    private val logList: ArrayList<ShareLogCustomLogInfo> = ArrayList<ShareLogCustomLogInfo>()

    interface LogListListener {
        fun onSelectItem(info: ShareLogCustomLogInfo)
    }

    /**
     * Clearing first makes this a full replacement. Duplicate entries are kept as separate rows.
     */
    fun setLogs(logs: List<ShareLogCustomLogInfo>) {
        logList.clear()
        logList.addAll(logs)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ShareLogCustomLogListItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ShareLogItemBinding.inflate(inflater, parent, false)
        // The holder keeps direct references to the views it fills, not the binding.
        return ShareLogCustomLogListItemViewHolder(
            binding.root,
            binding.titleText,
            binding.tagLayout.carTypeText,
            binding.tagLayout.hasDangerousGoodsText,
            binding.subInfoText
        )
    }

    override fun onBindViewHolder(
        holder: ShareLogCustomLogListItemViewHolder,
        position: Int
    ) {
        // Every row uses the single log type given to the constructor.
        holder.setLog(logList[position], logType)
    }

    override fun getItemCount(): Int {
        return logList.size
    }

    inner class ShareLogCustomLogListItemViewHolder(
        itemView: View,
        private val title: TextView,
        private val carTypeTag: TextView,
        private val dangerousGoodsTag: TextView,
        private val subInfoText: TextView
    ) : RecyclerView.ViewHolder(itemView) {
        fun setLog(item: ShareLogCustomLogInfo, type: ShareLogCustomLogType) {
            title.text = item.logName
            val context = itemView.context
            // The car type is turned into a string before the tag text is looked up.
            carTypeTag.text =
                ShareLogUtils.getTagTextFrom(context, item.carType.toString())
            // first is the tag text and second is a View visibility value, applied as is below.
            val dangerousPair: Pair<String, Int> = ShareLogUtils.getHasDangerousGoodsTagState(
                context,
                item.carryingDangerousGoods
            )
            dangerousGoodsTag.text = dangerousPair.first
            dangerousGoodsTag.visibility = dangerousPair.second
            // This when is an expression with no else, so it covers every ShareLogCustomLogType,
            // and a new type needs a branch here.
            val text = when (type) {
                ShareLogCustomLogType.CUSTOM -> {
                    // This reformats logDate from the DATE pattern to slash-separated form, and a
                    // null result shows as empty text.
                    DateUtils.convertDateFormat(
                        item.logDate,
                        DateUtils.DateFormat.DATE.formatStr,
                        DateUtils.DateFormat.DATE_SPLIT_SLASH
                    ) ?: ""
                }

                // The format gets null when the entry has no parent.
                ShareLogCustomLogType.READ -> itemView.context.resources.getString(
                    R.string.share_log_common_parent_name_format,
                    item.parent?.displayName
                )
            }
            subInfoText.text = text
            // The listener is reset on each bind and captures this item, so a recycled row reports
            // the entry it now shows.
            itemView.setOnClickListener { listener.onSelectItem(item) }
        }
    }
}
