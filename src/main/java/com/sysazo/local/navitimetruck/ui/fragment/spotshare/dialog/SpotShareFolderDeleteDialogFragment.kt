/*
 * Asks the user to confirm deleting a spot-sharing folder, naming the folder in the message.
 * newInstance stores the group id and folder name in the arguments. onSetView reads them back and
 * fills the confirmation text before setting the view on the builder.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare.dialog

import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder

class SpotShareFolderDeleteDialogFragment : BaseDialogFragment() {
    companion object {
        private const val KEY_BUNDLE_GROUP_ID = "key_bundle_group_id"
        private const val KEY_BUNDLE_FOLDER_NAME = "key_bundle_folder_name"

        const val JAPANESE_TAG = "地点共有フォルダ削除確認ダイアログ"

        fun newInstance(groupId: Int, folderName: String): SpotShareFolderDeleteDialogFragment {
            val builder = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment = SpotShareFolderDeleteDialogFragment()
            }
            return (builder
                .setTitleResId(R.string.spot_share_folder_delete_confirm_dialog_title)
                .setPositiveResId(R.string.common_text_ok)
                .setNegativeResId(R.string.common_text_cancel)
                .create() as SpotShareFolderDeleteDialogFragment).apply {
                    // When arguments is null, nothing is stored and onSetView falls back to a
                    // group id of 0 and an empty name.
                    arguments?.apply {
                        putInt(KEY_BUNDLE_GROUP_ID, groupId)
                        putString(KEY_BUNDLE_FOLDER_NAME, folderName)
                    }
                }
        }
    }

    override fun getDialogFragmentTag(): String {
        return javaClass.simpleName
    }

    override fun getDialogFragmentJapaneseTag(): String {
        return JAPANESE_TAG
    }

    /**
     * These are filled only in onSetView, so they hold defaults until that runs.
     */
    private var groupId = 0
    private lateinit var confirmText: TextView
    private var folderName = ""

    override fun onSetView(builder: AlertDialog.Builder) {
        arguments?.apply {
            groupId = getInt(KEY_BUNDLE_GROUP_ID)
            // If the key is missing, the default makes the name an empty string rather than null.
            folderName = getString(KEY_BUNDLE_FOLDER_NAME, "")
        }

        val view = LayoutInflater.from(activity)
            .inflate(R.layout.spot_share_folder_delete_dialog_fragment, null)

        confirmText = view.findViewById<TextView>(R.id.spot_share_folder_delete_confirm_message)
        // The folder name is passed as the format argument of the string resource. For a folder
        // named "Home", "Home" is inserted at the resource's placeholder.
        confirmText.text = resources.getString(R.string.spot_share_folder_delete_confirm_confirm_message, folderName)

        builder.setView(view)
    }
}
