/*
 * Shows the folders in a dialog with two buttons and lets the user pick one for a My spot.
 * newInstance puts the folder list, the starting index and two flags into the arguments bundle,
 * and onSetCustomView reads them back to build the list. Each tap in the list goes through the
 * adapter's callback, which updates selectedItemIndex and turns the second button on or off. When
 * the second button is clicked, that index is passed to the base class in place of the button
 * code. Any other button just closes the dialog.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot.spot.modify

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.FolderSelectDialogBinding
import com.sysazo.contents.data.internal.userdata.MyFolder
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.local.navitimetruck.ui.dialog.general.ComponentDialogFragment

/**
 * My地点変更画面：フォルダ選択ダイアログ
 */
class MySpotModifyFolderSelectDialogFragment : ComponentDialogFragment() {

    /**
     * Starts at -1 until onSetCustomView copies in the starting index, then holds the folder most
     * recently tapped.
     */
    private var selectedItemIndex = -1

    override fun getDialogFragmentTag(): String = javaClass.simpleName

    override fun getDialogFragmentJapaneseTag(): String = JAPANESE_TAG

    interface OnClickItemListener {
        fun onClickItem(index: Int)
    }

    /**
     * Sends selectedItemIndex, not which, to the base class, so whatever handles the base click
     * gets the chosen folder position.
     */
    override fun clickDialogFragment(which: Int) {
        if (which == DialogDismissFactor.SECOND_BUTTON_CLICK.ordinal) {
            super.clickDialogFragment(selectedItemIndex)
        } else {
            dismiss()
        }
    }

    override fun onSetCustomView(inflater: LayoutInflater): ViewGroup {
        val bundle = arguments
        // Falls back to an empty list if the arguments are missing or the stored value is not a
        // List.
        val folderList: List<MyFolder> = bundle?.getSerializable(KEY_FOLDER_LIST) as? List<MyFolder> ?: emptyList()
        // Gives -1 only when the arguments bundle is null. A bundle without this key returns 0
        // from getInt.
        val currentSelectedIndex = bundle?.getInt(KEY_SELECTED_INDEX) ?: -1
        val hasDefaultMySpot = bundle?.getBoolean(KEY_HAS_DEFAULT_MY_SPOT) ?: false
        val isFromMultipleFolders = bundle?.getBoolean(KEY_IS_FROM_MULTIPLE_FOLDERS) ?: false

        selectedItemIndex = currentSelectedIndex

        val binding = FolderSelectDialogBinding.inflate(inflater)
        binding.myRecyclerView.setHasFixedSize(true)
        binding.myRecyclerView.layoutManager = LinearLayoutManager(binding.myRecyclerView.context)
        binding.myRecyclerView.adapter = MySpotModifyFolderSelectRecyclerAdapter(
            binding.myRecyclerView.context,
            folderList,
            currentSelectedIndex,
            hasDefaultMySpot,
            object : OnClickItemListener {
                override fun onClickItem(index: Int) {
                    selectedItemIndex = index
                    // Worked example with a starting index of 2: tapping row 2 turns the button
                    // off, and tapping row 0 turns it on. When isFromMultipleFolders is true, the
                    // button stays on for any tap.
                    val isButtonEnable = currentSelectedIndex != selectedItemIndex || isFromMultipleFolders
                    dismissButtonEnabled(DialogDismissFactor.SECOND_BUTTON_CLICK, isButtonEnable)
                }
            })
        // Uses gray_divider between rows when that drawable resolves. Otherwise the decoration
        // keeps its default divider.
        binding.myRecyclerView.addItemDecoration(DividerItemDecoration(binding.myRecyclerView.context, DividerItemDecoration.VERTICAL).apply {
            ContextCompat.getDrawable(binding.myRecyclerView.context, R.drawable.gray_divider)?.let {
                this.setDrawable(it)
            }
        })
        // Sets the first button state before any tap: off unless isFromMultipleFolders. So the
        // user must pick a different folder before confirming.
        dismissButtonEnabled(DialogDismissFactor.SECOND_BUTTON_CLICK, isFromMultipleFolders)
        return binding.root
    }

    companion object {
        private const val KEY_FOLDER_LIST = "key_folder_list"
        private const val KEY_SELECTED_INDEX = "key_selected_index"
        private const val KEY_HAS_DEFAULT_MY_SPOT = "key_has_default_my_spot"
        private const val KEY_IS_FROM_MULTIPLE_FOLDERS = "key_is_from_multiple_folders"

        private const val JAPANESE_TAG = "My地点変更画面フォルダ選択ダイアログ"

        /**
         * フォルダ選択ダイアログの生成
         */
        fun newInstance(context: Context, folderList: ArrayList<MyFolder>, selectedIndex: Int, hasDefaultMySpot:Boolean, isFromMultipleFolders: Boolean): MySpotModifyFolderSelectDialogFragment {
            return newInstance<MySpotModifyFolderSelectDialogFragment>(object : DialogFragmentBuilder() {
                override fun createDialog(): MySpotModifyFolderSelectDialogFragment {
                    return MySpotModifyFolderSelectDialogFragment()
                }
            }, context.resources.getString(R.string.user_data_my_spot_modify_folder_select_dialog_title), "",
                DialogButtonType.NEGATIVE_POSITIVE_BUTTON, context.resources.getString(R.string.common_text_cancel), context.resources.getString(
                    R.string.common_text_ok)
            ).apply {
                // Writes only into a bundle the base builder already made. If arguments is null,
                // nothing is stored, and onSetCustomView falls back to an empty list, -1 and
                // false.
                this.arguments?.apply {
                    putSerializable(KEY_FOLDER_LIST, folderList)
                    putInt(KEY_SELECTED_INDEX, selectedIndex)
                    putBoolean(KEY_HAS_DEFAULT_MY_SPOT, hasDefaultMySpot)
                    putBoolean(KEY_IS_FROM_MULTIPLE_FOLDERS, isFromMultipleFolders)
                }
            }
        }
    }
}
