/*
 * Builds the dialog used both to create a folder and to rename one, and exposes the typed name
 * through getInputName. newInstance puts the mode, group id, current name and the names of the
 * other folders into the arguments, and onSetView copies them into fields. It also installs a
 * watcher that enables OK only for a trimmed, non-empty name that differs from the current name
 * and from every other folder name. onShow disables OK and opens the keyboard, and onPause
 * dismisses the dialog. The last typed name is saved to the instance state and restored in
 * onCreate.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare.dialog

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.util.StringUtils

class SpotShareFolderCreateDialogFragment : BaseDialogFragment() {
    companion object {
        const val JAPANESE_TAG = "地点共有フォルダ作成・編集ダイアログ"

        private const val BUNDLE_KEY_IS_NEW = "bundle_key_is_new"
        private const val BUNDLE_KEY_GROUP_ID = "bundle_key_group_id"
        private const val BUNDLE_KEY_GROUP_NAME = "bundle_key_group_name"
        private const val BUNDLE_KEY_OTHER_FOLDER_NAMES = "bundle_key_other_folder_names"
        private const val BUNDLE_KEY_SAVED_NINPUT_FOLDER_NAME = "bundle_key_saved_ninput_folder_name"

        /**
         * The defaults describe a new folder, so callers must pass isNew = false and the existing
         * name when renaming.
         */
        fun newInstance(
            isNew: Boolean = true,
            groupId: Int = 0,
            folderName: String = "",
            otherFolderNames: ArrayList<String>
        ): SpotShareFolderCreateDialogFragment {
            val builder = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment = SpotShareFolderCreateDialogFragment()
            }
            return (builder
                .setTitleResId(
                    if (isNew) R.string.spot_share_folder_name_create_dialog_title else R.string.spot_share_folder_name_modify_dialog_title
                )
                .setPositiveResId(R.string.common_text_ok)
                .setNegativeResId(R.string.common_text_cancel)
                .create() as SpotShareFolderCreateDialogFragment).apply {
                    // If arguments is null, nothing is stored, and onSetView then keeps the field
                    // defaults, which means isNew is false.
                    arguments?.apply {
                        putBoolean(BUNDLE_KEY_IS_NEW, isNew)
                        putInt(BUNDLE_KEY_GROUP_ID, groupId)
                        putString(BUNDLE_KEY_GROUP_NAME, folderName)
                        putStringArrayList(BUNDLE_KEY_OTHER_FOLDER_NAMES, otherFolderNames)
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

    private var isNew: Boolean = false
    private var groupId: Int = 0
    private var folderName: String = ""
    private lateinit var spotShareFolderNameEditText: EditText
    /**
     * Null until the user types, unless a value was restored from the saved state.
     */
    private var inputFolderName: String? = null
    private var otherFolderNames: ArrayList<String> = arrayListOf()

    fun getInputName(): String? {
        return inputFolderName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.apply {
            inputFolderName = getString(BUNDLE_KEY_SAVED_NINPUT_FOLDER_NAME)
        }
    }

    override fun onPause() {
        super.onPause()
        // Closing on every pause means the dialog never comes back after the app returns to the
        // foreground.
        dismiss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(BUNDLE_KEY_SAVED_NINPUT_FOLDER_NAME, inputFolderName)
    }

    override fun onSetView(builder: AlertDialog.Builder) {
        arguments?.apply {
            isNew = getBoolean(BUNDLE_KEY_IS_NEW)
            groupId = getInt(BUNDLE_KEY_GROUP_ID)
            folderName = getString(BUNDLE_KEY_GROUP_NAME, "")
            // A missing list keeps the empty default, so only the current name is rejected.
            otherFolderNames = getStringArrayList(BUNDLE_KEY_OTHER_FOLDER_NAMES)
                ?: otherFolderNames
        }

        val view = LayoutInflater.from(activity).inflate(R.layout.spot_share_folder_create_dialog_fragment, null)

        // The warning message is shown only when creating a folder.
        view.findViewById<TextView>(R.id.spot_share_folder_create_warning_message_text).apply {
            visibility = if (isNew) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        spotShareFolderNameEditText = view.findViewById<EditText>(R.id.spot_share_folder_name_edit_text).apply {
            // The text is set before the watcher is added, so filling in the current name does not
            // run the validation.
            setText(folderName)
            addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Comparisons use the value from StringUtils.trimSpace, and that same value is
                    // what getInputName returns.
                    val name = StringUtils.trimSpace(s.toString())
                    val button = (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
                    // The checks run in order. With current name "Home" and others ["Work"],
                    // typing "Home" or "Work" disables OK, an empty field disables it, and "Home2"
                    // enables it. TextUtils.equals is case-sensitive, so "work" passes.
                    button.isEnabled = when {
                        TextUtils.equals(folderName, name) -> false
                        otherFolderNames.any { otherName ->
                            TextUtils.equals(otherName, name)
                        } -> false
                        else -> name.isNotEmpty()
                    }

                    // This is stored on every change, even when OK is disabled for that value.
                    inputFolderName = name
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun afterTextChanged(s: Editable) {}
            })
        }

        builder.setView(view)
    }

    override fun onShow(dialog: DialogInterface) {
        super.onShow(dialog)

        // ソフトウェアキーボードを表示します
        val imm = activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(spotShareFolderNameEditText, 0)

        val alertDialog = dialog as AlertDialog
        // OK starts disabled on each show and is enabled only after the text changes, so an
        // unchanged rename or a restored name cannot be confirmed without editing.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = false
    }
}
