/*
 * Shows an AlertDialog list in one of three modes (plain list, single choice or multi choice),
 * chosen by a tag string that one of the nested builders writes into the fragment's arguments
 * along with the item strings. onSetView reads that tag back through getDialogFragmentTag and
 * configures the AlertDialog.Builder to match. In plain and single-choice mode each tap goes to
 * callbackFragment with the 0-based row position. Multi-choice mode has no listener, so callers
 * read the state afterwards through checkedMultiChoiceItems, and checkedSingleChoiceItem reads the
 * single checked row. Both read the live dialog's ListView, so they give results only while the
 * dialog exists.
 */
package com.sysazo.local.navitimetruck.ui.dialog.general

import android.text.TextUtils
import android.util.SparseBooleanArray

import androidx.appcompat.app.AlertDialog

import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder

class ListDialogFragment : BaseDialogFragment() {

    /**
     * The three TAG values are the mode markers stored under BUNDLE_KEY_TAG, and onSetView
     * compares them for equality.
     */
    companion object {
        const val TAG = "ListDialogFragment"
        const val TAG_SINGLE_CHOICE = "ListDialogFragment_single_choice"
        const val TAG_MULTI_CHOICE = "ListDialogFragment_multi_choice"
        const val JAPANESE_TAG = "リストダイアログ"
        private const val BUNDLE_KEY_TAG = "BUNDLE_KEY_TAG"
        private const val BUNDLE_KEY_ITEMS = "BUNDLE_KEY_ITEMS"
        private const val BUNDLE_KEY_SINGLE_CHOICE_ITEM = "BUNDLE_KEY_SINGLE_CHOICE_ITEM"
        private const val BUNDLE_KEY_SINGLE_CHOICE_DISMISS = "BUNDLE_KEY_SINGLE_CHOICE_DISMISS"
        private const val BUNDLE_KEY_MULTI_CHOICE_ITEMS = "BUNDLE_KEY_MULTI_CHOICE_ITEMS"
    }

    /**
     * checkedItem is the 0-based position shown as checked when the dialog opens, and
     * dismissEnable decides whether a tap also closes the dialog.
     */
    class SingleChoiceBuilder(private val items: ArrayList<String>,
                              private val checkedItem: Int,
                              private val dismissEnable: Boolean) : DialogFragmentBuilder() {

        override fun createDialog(): BaseDialogFragment {
            return ListDialogFragment()
        }

        /**
         * Each value is written only when the created fragment already has an arguments bundle;
         * otherwise nothing is stored and the fragment falls back to the class-name tag.
         */
        override fun create(): BaseDialogFragment {
            val dialogFragment = super.create()
            val bundle = dialogFragment.arguments
            if (bundle != null) {
                bundle.putString(BUNDLE_KEY_TAG, TAG_SINGLE_CHOICE)
            }
            if (bundle != null) {
                bundle.putStringArrayList(BUNDLE_KEY_ITEMS, items)
            }
            if (bundle != null) {
                bundle.putInt(BUNDLE_KEY_SINGLE_CHOICE_ITEM, checkedItem)
            }
            if (bundle != null) {
                bundle.putBoolean(BUNDLE_KEY_SINGLE_CHOICE_DISMISS, dismissEnable)
            }
            return dialogFragment
        }
    }

    /**
     * Each entry of checkedItems gives the starting checked state of the item at the same index in
     * items.
     */
    class MultiChoiceBuilder(private val items: ArrayList<String>, private val checkedItems: BooleanArray) : DialogFragmentBuilder() {

        override fun createDialog(): BaseDialogFragment {
            return ListDialogFragment()
        }

        override fun create(): BaseDialogFragment {
            val dialogFragment = super.create()
            val bundle = dialogFragment.arguments
            if (bundle != null) {
                bundle.putString(BUNDLE_KEY_TAG, TAG_MULTI_CHOICE)
            }
            if (bundle != null) {
                bundle.putStringArrayList(BUNDLE_KEY_ITEMS, items)
            }
            if (bundle != null) {
                bundle.putBooleanArray(BUNDLE_KEY_MULTI_CHOICE_ITEMS, checkedItems)
            }
            return dialogFragment
        }
    }

    /**
     * Plain list with no preselected row.
     */
    class Builder(private val items: ArrayList<String>) : DialogFragmentBuilder() {

        override fun createDialog(): BaseDialogFragment {
            return ListDialogFragment()
        }

        override fun create(): BaseDialogFragment {
            val dialogFragment = super.create()
            val bundle = dialogFragment.arguments
            if (bundle != null) {
                bundle.putString(BUNDLE_KEY_TAG, ListDialogFragment.TAG)
            }
            if (bundle != null) {
                bundle.putStringArrayList(BUNDLE_KEY_ITEMS, items)
            }
            return dialogFragment
        }
    }

    override fun getDialogFragmentJapaneseTag(): String {
        return JAPANESE_TAG
    }

    override fun getDialogFragmentTag(): String {
        val arguments = arguments
        if (arguments != null) {
            // The empty default lets a missing key fall through to the class-name fallback below.
            val buTag = arguments.getString(BUNDLE_KEY_TAG, "")
            if (!TextUtils.isEmpty(buTag)) {
                return buTag
            }
        }
        // The simple name "ListDialogFragment" equals TAG, so a fragment without a stored tag
        // takes the plain-list branch in onSetView.
        return javaClass.simpleName
    }

    override fun onSetView(builder: AlertDialog.Builder) {
        val arg = arguments
        val tag = getDialogFragmentTag()
        // AlertDialog.Builder takes an Array<CharSequence>, so the stored ArrayList is converted;
        // the result is null when there are no arguments or no items key.
        val items = arg?.getStringArrayList(BUNDLE_KEY_ITEMS)?.toTypedArray<CharSequence>()
        if (ListDialogFragment.TAG == tag) {
            builder.setItems(items
            ) { dialog, which ->
                if (isExistTargetFragment) {
                    // which is the tapped row's 0-based position, passed unchanged as the result
                    // value.
                    callbackFragment?.onClickDialogFragment(this, targetRequestCode, which)
                }
            }
        } else if (ListDialogFragment.TAG_SINGLE_CHOICE == tag) {
            // The 0 and false defaults apply only when arguments is null; a missing key also gives
            // 0 or false from the Bundle getters.
            val checkedItem = arg?.getInt(BUNDLE_KEY_SINGLE_CHOICE_ITEM) ?: 0
            val dismissEnable = arg?.getBoolean(BUNDLE_KEY_SINGLE_CHOICE_DISMISS) ?: false
            builder.setSingleChoiceItems(items, checkedItem
            ) { dialog, which ->
                if (isExistTargetFragment) {
                    callbackFragment?.onClickDialogFragment(this, targetRequestCode, which)
                }
                // Without dismissEnable the dialog stays open and the callback fires again on each
                // new tap.
                if (dismissEnable) {
                    dismiss()
                }
            }
        } else if (ListDialogFragment.TAG_MULTI_CHOICE == tag) {
            val checkedItems = arg?.getBooleanArray(BUNDLE_KEY_MULTI_CHOICE_ITEMS)
            // With a null listener the ListView toggles checks by itself and nothing is reported
            // until a caller reads checkedMultiChoiceItems.
            builder.setMultiChoiceItems(items, checkedItems, null)
        }
    }

    /**
     * Maps row position to checked state, e.g. items A, B, C with only B ticked gives key 1 true.
     * It is null outside multi-choice mode or before the dialog and its ListView exist.
     */
    val checkedMultiChoiceItems: SparseBooleanArray?
        get() {
            val tag = getDialogFragmentTag()
            if (ListDialogFragment.TAG_MULTI_CHOICE == tag) {
                val alertDialog = dialog as AlertDialog?
                if (alertDialog != null) {
                    val listView = alertDialog.listView
                    if (listView != null) {
                        return listView.checkedItemPositions
                    }
                }
            }
            return null
        }

    /**
     * Gives -1 outside single-choice mode or without a dialog; ListView itself also returns -1
     * when no row is checked.
     */
    val checkedSingleChoiceItem: Int
        get() {
            val tag = getDialogFragmentTag()
            if (ListDialogFragment.TAG_SINGLE_CHOICE == tag) {
                val alertDialog = dialog as AlertDialog?
                if (alertDialog != null) {
                    val listView = alertDialog.listView
                    if (listView != null) {
                        return listView.checkedItemPosition
                    }
                }
            }
            return -1
        }
}
