/*
 * Shows the My spot sort types as radio rows in a dialog and reports the tapped row's position to
 * the callback fragment. newInstance builds the base dialog with a title and a single cancel
 * button, then adds the current index and the PremiumPlus flag to its arguments. onCreate reads
 * those values, and onSetCustomView filters the SortType enum by the flag and binds the adapter. A
 * row tap goes through MySpotSortSelectListener to onSelectSortType, which forwards the index and
 * dismisses. The index is a position in the list as shown, so its meaning depends on the filter.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MySpotSortSelectDialogBinding
import com.sysazo.contents.db.userdata.MySpotConsts.SortType
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.local.navitimetruck.ui.dialog.general.ComponentDialogFragment

class MySpotSortSelectDialogFragment : ComponentDialogFragment(),
    MySpotSortSelectListener {

    /**
     * binding is assigned in onSetCustomView. Reading it earlier throws.
     */
    private lateinit var binding: MySpotSortSelectDialogBinding
    private var adapter: MySpotSortTypeAdapter? = null
    /**
     * This is a row position, not an enum ordinal. For example, when isPremiumPlus is false and
     * the first enum constant is for PremiumPlus, index 0 means the second constant.
     */
    private var currentSortTypeIndex: Int = 0
    private var isPremiumPlus = false

    /**
     * The checked row is fixed when the adapter is built. A tap does not move the check, because
     * the dialog closes at once.
     */
    class MySpotSortTypeAdapter(
        private val context: Context?,
        private val sortTypeList: List<SortType>,
        private val currentSortTypeIndex: Int,
        private val listener: MySpotSortSelectListener
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var inflater: LayoutInflater? = null

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // The inflater is made once, from the first parent's context, and reused for every
            // later row.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.context)
            }

            val root =
                inflater?.inflate(
                    R.layout.my_spot_sort_select_dialog_list_item,
                    parent, false
                )
            return MySpotSortTypeViewHolder(root ?: View(parent.context))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // If the fragment had no context when the adapter was built, rows are bound with
            // nothing.
            val context = context ?: return
            if (holder is MySpotSortTypeViewHolder) {
                holder.setupView(context, sortTypeList[position])
                if (currentSortTypeIndex == position) {
                    // 現在選択されている並び替えタイプの場合、選択状態の表示にする
                    holder.selectRadioButton()
                }
                // The listener is the dialog itself. The position captured at bind time is passed
                // through unchanged.
                holder.itemView.setOnClickListener {
                    // セットしたリスナを実行しクリックイベントを反映する
                    listener.onSelectSortType(position)
                }
            }
        }

        override fun getItemCount(): Int {
            return sortTypeList.size
        }

        /**
         * Each holder looks up its four views once. The row layout must contain all four ids.
         */
        class MySpotSortTypeViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            private val sortRadioButton: RadioButton =
                itemView.findViewById(R.id.my_spot_sort_type_radio_button)
            private val sortNameView: TextView =
                itemView.findViewById(R.id.my_spot_sort_type_name)
            private val sortSubTextView: TextView =
                itemView.findViewById(R.id.my_spot_sort_type_sub_text)
            private val premiumPlusTag: View =
                itemView.findViewById(R.id.my_spot_sort_type_plus_tag)

            /**
             * 現在選択中の並び替えタイプの場合、選択済を示すラジオボタンにチェックをつける
             */
            fun selectRadioButton() {
                sortRadioButton.isChecked = true
            }

            /**
             * 並び替えタイプに対する表示を行う
             */
            fun setupView(context: Context, sortType: SortType) {
                sortNameView.text = context.getString(sortType.resId)
                // The plus tag is shown for every sort type whose isForPremiumPlus is true.
                premiumPlusTag.visibility = if (sortType.isForPremiumPlus()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // The sub text shows only for REGISTER_TIME_IN_PREMIUM_PLUS_DESCENDING.
                sortSubTextView.visibility = if (sortType == SortType.REGISTER_TIME_IN_PREMIUM_PLUS_DESCENDING) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

        }
    }

    companion object {
        private const val KEY_SELECTED_SORT_TYPE_INDEX = "key_selected_sort_type_index"
        private const val KEY_IS_PREMIUM_PLUS = "key_is_premium_plus "

        /**
         * インスタンス生成
         */
        @JvmStatic
        fun newInstance(
            context: Context, selectedSortTypeIndex: Int, isPremiumPlus: Boolean
        ): MySpotSortSelectDialogFragment {
            // The base newInstance creates this class through the builder and fills in the title
            // and the cancel button. The cast depends on createDialog returning this type.
            val fragment = newInstance(object :
                DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return MySpotSortSelectDialogFragment()
                }
            }, context.resources.getString(R.string.user_data_my_spot_sort_dialog_title),
                "", DialogButtonType.SINGLE_NEGATIVE_BUTTON,
                context.resources.getString(R.string.common_text_cancel), null
            ) as MySpotSortSelectDialogFragment
            // 現在の並び替えタイプのインデックスを渡す
            fragment.arguments?.putInt(KEY_SELECTED_SORT_TYPE_INDEX, selectedSortTypeIndex)
            // If the base left arguments null, both values are dropped and onCreate falls back to
            // 0 and false.
            fragment.arguments?.putBoolean(KEY_IS_PREMIUM_PLUS, isPremiumPlus)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing index reads as 0, so the first shown row is checked.
        currentSortTypeIndex = arguments?.getInt(KEY_SELECTED_SORT_TYPE_INDEX) ?: 0
        isPremiumPlus = arguments?.getBoolean(KEY_IS_PREMIUM_PLUS) ?: false
    }

    /**
     * The single negative button is the first button. It closes the dialog without calling back.
     */
    override fun clickDialogFragment(selectIndex: Int) {
        // 1つ目のボタン押下でダイアログを閉じる
        if (selectIndex == DialogDismissFactor.FIRST_BUTTON_CLICK.ordinal
             ) {
            dismiss()
        }
    }

    override fun onPause() {
        super.onPause()
        // The dialog is closed whenever the fragment pauses, so no selection survives leaving the
        // screen.
        dismiss()
    }

    /**
     * 並び替えタイプ選択時動作
     */
    override fun onSelectSortType(selectedIndex: Int) {
        // 選択された並び替えタイプのインデックスを返して、ダイアログを閉じる
        callbackFragment?.onClickDialogFragment(this, targetRequestCode,
            selectedIndex)
        // The dialog is dismissed even when callbackFragment is null and nothing was reported.
        dismiss()
    }

    override fun onSetCustomView(inflater: LayoutInflater): ViewGroup? {
        // viewbinding
        binding = MySpotSortSelectDialogBinding.inflate(inflater)

        // Without PremiumPlus, sort types for PremiumPlus are removed while enum order is kept.
        // The adapter and currentSortTypeIndex both use this filtered order.
        val sortTypeList = if (isPremiumPlus) enumValues<SortType>().toList() else
            enumValues<SortType>().filter { !it.isForPremiumPlus() }

        // set adapter
        adapter = MySpotSortTypeAdapter(context, sortTypeList, currentSortTypeIndex, this)
        binding.sortSelectList.apply {
            // The row count is fixed by sortTypeList, so a fixed size is safe to declare.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@MySpotSortSelectDialogFragment.context)
            adapter = this@MySpotSortSelectDialogFragment.adapter
        }
        // The root is returned as the dialog's custom content, under the base title and button.
        return binding.root
    }

}
