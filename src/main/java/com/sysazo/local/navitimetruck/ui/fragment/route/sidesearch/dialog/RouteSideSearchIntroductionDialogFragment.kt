/*
 * Builds and shows a dialog introducing the route-side facility search. newInstance goes through a
 * DialogFragmentBuilder subclass whose createDialog supplies the fragment, and onSetView later
 * fills the AlertDialog builder with a title, a close button and an inflated layout. The dialog is
 * set not to cancel on an outside touch.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.sidesearch.dialog

import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog

import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder

class RouteSideSearchIntroductionDialogFragment : BaseDialogFragment() {

    companion object {
        private const val JAPANESE_TAG = "ルート沿い施設検索機能紹介ダイアログ"

        @JvmStatic
        fun newInstance(): RouteSideSearchIntroductionDialogFragment {
            // An anonymous builder subclass is used because createDialog decides which fragment
            // class create() returns, and the cast on the return relies on that.
            val fragment = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return RouteSideSearchIntroductionDialogFragment()
                }
            }.apply {
                setCanceledOnTouchOutside(false)
            }
            return fragment.create() as RouteSideSearchIntroductionDialogFragment
        }
    }

    override fun getDialogFragmentTag(): String = this::class.java.simpleName

    override fun getDialogFragmentJapaneseTag(): String = JAPANESE_TAG

    override fun onSetView(builder: AlertDialog.Builder) {
        super.onSetView(builder)

        val view = LayoutInflater.from(activity).inflate(R.layout.route_side_search_introduction_dialog_layout, null)

        with(builder) {
            setTitle(R.string.route_side_search_title)
            setNegativeButton(R.string.common_text_close) { _, _ -> dismiss() }
            setView(view)
        }
    }
}
