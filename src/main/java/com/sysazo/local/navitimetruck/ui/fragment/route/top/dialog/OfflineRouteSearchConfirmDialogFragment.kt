/*
 * Defines an OK/Cancel confirmation dialog for offline route search. newInstance sets the message
 * and button text resources on an anonymous DialogFragmentBuilder and then calls create(). Because
 * createDialog returns this class, the cast on the result holds. The tags come from the class's
 * runtime name and a fixed label.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.dialog

import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder

class OfflineRouteSearchConfirmDialogFragment : BaseDialogFragment() {

    companion object {
        private const val JAPANESE_TAG = "オフラインルート検索確認ダイアログ"

        /**
         * インスタンス生成.
         */
        fun newInstance(): OfflineRouteSearchConfirmDialogFragment {
            val dialogBuilder = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return OfflineRouteSearchConfirmDialogFragment()
                }
            }
            dialogBuilder
                .setMessageResId(R.string.offline_route_search_confirm_message)
                .setPositiveResId(R.string.common_text_ok)
                .setNegativeResId(R.string.common_text_cancel)
            return dialogBuilder.create() as OfflineRouteSearchConfirmDialogFragment
        }
    }

    /**
     * Uses the runtime class, so a subclass would report its own simple name rather than this one.
     */
    override fun getDialogFragmentTag(): String =
        javaClass.simpleName

    override fun getDialogFragmentJapaneseTag(): String =
        JAPANESE_TAG
}
