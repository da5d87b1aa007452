/*
 * Defines an OK/Cancel dialog that asks before a route is overwritten. The message and button
 * resources are set on an anonymous builder before create() is called. The builder's createDialog
 * decides which class create() produces.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.dialog

import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder

/**
 * ルートを上書きする確認ダイアログ.
 */
class RouteOverwriteConfirmDialogFragment : BaseDialogFragment() {

    companion object {
        private const val JAPANESE_TAG = "ルート上書き確認ダイアログ"

        fun newInstance(): RouteOverwriteConfirmDialogFragment {
            val dialogBuilder = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return RouteOverwriteConfirmDialogFragment()
                }
            }
            dialogBuilder
                .setMessageResId(R.string.route_overwrite_confirm_message)
                .setPositiveResId(R.string.common_text_ok)
                .setNegativeResId(R.string.common_text_cancel)
            // The cast holds only because createDialog above returns this class; changing either
            // one alone would make this line throw.
            return dialogBuilder.create() as RouteOverwriteConfirmDialogFragment
        }
    }

    override fun getDialogFragmentTag(): String =
        javaClass.simpleName

    override fun getDialogFragmentJapaneseTag(): String =
        JAPANESE_TAG
}
