/*
 * Lists past free-word search entries under a single title row and routes taps and long presses to
 * a listener. Position 0 is the title and list index i sits at position i + 1, so getItemCount,
 * getItemViewType and getItem must stay in step. View types are enum ordinals that
 * onCreateViewHolder maps back to title or item holders.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.input.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.contents.data.internal.spot.SpotSearchInputData
import com.sysazo.local.navitimetruck.R
import app.databinding.SpotSearchHistoryItemBinding
import app.databinding.SpotSearchTitleL1ItemBinding

/**
 * 履歴アダプター.
 */
class InputHistoryAdapter : RecyclerView.Adapter<InputHistoryViewHolder>() {

     var itemList = ArrayList<SpotSearchInputData>()

    var clickListener: OnItemClickListener? = null

    var inflater: LayoutInflater? = null

    fun addItems(items: ArrayList<SpotSearchInputData>?) {
        itemList.clear()
        if (items?.isNotEmpty() == true) {
            itemList.addAll(items)
        }
        notifyDataSetChanged()
    }

    /**
     * Maps an adapter position to a list index: position 3 gives index 2. Position 0 (the title)
     * and positions past the end give null.
     */
    fun getItem(position: Int): SpotSearchInputData? {
        // 先頭はタイトル項目なので1つずらす
        var pos = position
        pos -= 1
        return if (itemList.size > pos && pos >= 0) itemList.getOrNull(pos) else null
    }

    override fun getItemCount(): Int {
        // タイトル項目が必要なので＋１する
        return itemList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) ViewType.TITLE.ordinal else ViewType.ITEM.ordinal
    }


    /**
     * Removes only the first entry whose word matches and returns whether anything was removed.
     */
    fun removeItem(item: SpotSearchInputData?): Boolean {
        if (item == null) {
            return false
        }
        itemList.forEach {
            if (it.word == item.word) {
                // Returning right after the removal means the iteration never advances over the
                // changed list.
                itemList.remove(it)
                notifyDataSetChanged()
                return true
            }
        }
        return false
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        clickListener = listener
    }

    override fun onBindViewHolder(holder: InputHistoryViewHolder, position: Int) {
        if (holder.viewType == ViewType.ITEM) {
            // The last row is drawn differently. With three entries the count is 4, so position 3
            // is the last.
            holder.setItem(getItem(position), isLastItem = (position == itemCount - 1))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InputHistoryViewHolder {
        val inflater = inflater ?: LayoutInflater.from(parent.context)
        return if (ViewType.TITLE.match(viewType)) {
            // The title text is set once here because onBindViewHolder skips title rows.
            titleL1ItemBinding = SpotSearchTitleL1ItemBinding.inflate(inflater, parent, false)
            titleL1ItemBinding.root.setText(R.string.spot_freeword_search_input_history_title)
            InputHistoryViewHolder(this, ViewType.TITLE, titleL1ItemBinding)
        } else {
            inputHistoryItemBinding = SpotSearchHistoryItemBinding.inflate(inflater, parent, false)
            InputHistoryViewHolder(this, ViewType.ITEM, inputHistoryItemBinding)
        }
    }

    interface OnItemClickListener {
        /**
         * 履歴アイテム選択
         * @param item 選択された履歴データ
         */
        fun onItemClick(item: SpotSearchInputData?)
        fun onItemLongClick(item: SpotSearchInputData?)
    }

    enum class ViewType {
        ITEM,
        TITLE;

        /**
         * 引数と自分が等しいかチェック.
         */
        fun match(viewType: Int): Boolean {
            return this.ordinal == viewType
        }
    }

    /**
     * Each of these holds the binding created most recently and is overwritten by every new holder
     * of its type.
     */
    lateinit var titleL1ItemBinding: SpotSearchTitleL1ItemBinding
    lateinit var inputHistoryItemBinding: SpotSearchHistoryItemBinding
}
