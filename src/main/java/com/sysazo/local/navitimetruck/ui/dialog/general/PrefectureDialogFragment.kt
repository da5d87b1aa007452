/*
 * Shows every Prefecture name as a list and reports the chosen prefecture's code to
 * callbackFragment. newInstance builds the fragment with a title and a cancel button, then stores
 * a tag and an optional selected Prefecture in its arguments. onSetView reads the tag and shows
 * either a single-choice list with the selection pre-checked that closes on tap, or a plain list.
 * Rows are converted to codes by adding 1, which matches only while the enum's declaration order
 * runs through codes 1, 2, 3 and so on.
 */
package com.sysazo.local.navitimetruck.ui.dialog.general

import android.content.Context
import android.text.TextUtils

import androidx.appcompat.app.AlertDialog

import com.sysazo.consts.Prefecture
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder

class PrefectureDialogFragment : BaseDialogFragment() {

    companion object {
        const val TAG_SELECTED = "PrefectureDialogFragment_selected"
        private const val JAPANESE_TAG = "都道府県リストダイアログ"
        private const val BUNDLE_KEY_TAG = "BUNDLE_KEY_TAG"
        private const val BUNDLE_KEY_SELECTED = "BUNDLE_KEY_SELECTED"

        /**
         * One display name per enum constant, in declaration order, so list position i is
         * Prefecture.values()[i].
         */
        private fun getStringPrefectureList(context: Context): Array<String> {
            val prefectureList = Prefecture.values()
            return Array(prefectureList.size) { prefectureList[it].getName(context.resources) }
        }

        /**
         * JvmOverloads also gives Java callers a no-argument version; a null selection produces
         * the plain list.
         */
        @JvmOverloads
        fun newInstance(selected: Prefecture? = null): PrefectureDialogFragment {
            val dialogFragment = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return PrefectureDialogFragment()
                }
            }
                    .setTitleResId(R.string.dialog_prefecture_title)
                    .setNegativeResId(R.string.common_text_cancel)
                    .create()
            // When the builder leaves arguments null, neither key is stored and the fragment falls
            // back to the plain list.
            val arguments = dialogFragment.arguments
            // Without a selection the tag is the fragment class's simple name
            arguments?.putString(BUNDLE_KEY_TAG, if (selected != null) TAG_SELECTED else PrefectureDialogFragment::class.java.simpleName)
            if (selected != null) {
                arguments?.putSerializable(BUNDLE_KEY_SELECTED, selected)
            }
            // The cast holds because createDialog above always returns a PrefectureDialogFragment.
            return dialogFragment as PrefectureDialogFragment
        }

        @JvmStatic
        fun newInstance(prefectureCode: Int): PrefectureDialogFragment {
            // The int code is resolved to the enum and passed to the other overload.
            val prefecture = Prefecture.get(prefectureCode)
            return newInstance(prefecture)
        }
    }

    override fun getDialogFragmentJapaneseTag(): String {
        return JAPANESE_TAG
    }

    override fun getDialogFragmentTag(): String {
        val arguments = arguments
        if (arguments != null) {
            val buTag = arguments.getString(BUNDLE_KEY_TAG, "")
            if (!TextUtils.isEmpty(buTag)) {
                return buTag
            }
        }
        return javaClass.simpleName
    }

    override fun onSetView(builder: AlertDialog.Builder) {
        val arg = arguments
        val tag = getDialogFragmentTag()
        val listItems = PrefectureDialogFragment.getStringPrefectureList(requireContext())
        if (PrefectureDialogFragment.TAG_SELECTED == tag) {
            // If no Prefecture is stored, the method returns without adding any list. Otherwise,
            // for example, code 13 pre-checks position 12, and tapping position 0 reports
            // Prefecture.get(1).
            val selected = arg?.getSerializable(BUNDLE_KEY_SELECTED) as Prefecture? ?: return
            // Prefecture codes start at 1, list positions at 0
            builder.setSingleChoiceItems(listItems, selected.code - 1
            ) { dialog, which ->
                val prefecture = Prefecture.get(which + 1)
                // The reported value is the prefecture code, not the row position as in
                // ListDialogFragment.
                callbackFragment?.onClickDialogFragment(this, targetRequestCode, prefecture.code)
                dismiss()
            }
        } else {
            // AlertDialog closes a setItems list on tap by itself, so this branch has no dismiss
            // call.
            builder.setItems(listItems
            ) { dialog, which ->
                val prefecture = Prefecture.get(which + 1)
                callbackFragment?.onClickDialogFragment(this, targetRequestCode, prefecture.code)
            }
        }
    }
}
