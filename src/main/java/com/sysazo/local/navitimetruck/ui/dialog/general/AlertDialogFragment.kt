/*
 * Supplies the generic alert dialog: createBuilder returns a builder whose createDialog yields a
 * bare AlertDialogFragment, which reports its class simple name as its tag and JAPANESE_TAG as its
 * Japanese tag.
 */
package com.sysazo.local.navitimetruck.ui.dialog.general

import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder

/**
 * 汎用アラートダイアログ
 */
class AlertDialogFragment : BaseDialogFragment() {

    override fun getDialogFragmentTag() = AlertDialogFragment::class.java.simpleName

    override fun getDialogFragmentJapaneseTag() = JAPANESE_TAG

    companion object {
        const val JAPANESE_TAG = "標準ダイアログ"

        @JvmStatic
        fun createBuilder() = AlertDialogFragmentBuilder()
    }

    class AlertDialogFragmentBuilder : DialogFragmentBuilder() {
        override fun createDialog(): BaseDialogFragment {
            return AlertDialogFragment()
        }
    }
}
