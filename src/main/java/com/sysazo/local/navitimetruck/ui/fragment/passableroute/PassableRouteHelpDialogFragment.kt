/*
 * Shows passable-route help as an alert dialog. Its body is a layout inflated in onSetView, and
 * its only button is the close button that the factory sets. The dialog tag is the class's simple
 * name, and a Japanese tag is kept alongside it.
 */
package com.sysazo.local.navitimetruck.ui.fragment.passableroute

import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder

/**
 * 走行実績ヘルプダイアログフラグメント.
 */
public class PassableRouteHelpDialogFragment : BaseDialogFragment() {

    /**
     * {@inheritDoc}
     */
    override fun onSetView(builder: AlertDialog.Builder) {
        // The layout is inflated with no parent, so the dialog that receives it through setView
        // decides its layout parameters.
        val inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_passable_route_help_layout, null, false)
        builder.setView(inflate)
    }

    /**
     * {@inheritDoc}
     */
    override fun onDismissDialogFragment(dialog: BaseDialogFragment, which: Int) {
        // Nothing is added on dismissal; the work is left to the base class.
        super.onDismissDialogFragment(dialog, which)
    }

    /**
     * {@inheritDoc}
     */
    override fun getDialogFragmentTag(): String =
        PassableRouteHelpDialogFragment::class.java.simpleName

    /**
     * {@inheritDoc}
     */
    override fun getDialogFragmentJapaneseTag(): String =
        JAPANESE_TAG

    companion object {
        private const val JAPANESE_TAG = "走行実績ヘルプダイアログ"

        /**
         * [PassableRouteHelpDialogFragment]のインスタンスを生成します.
         */
        fun instance(): PassableRouteHelpDialogFragment {
            // The builder creates the dialog through createDialog, so its result is cast back to
            // this class. setPositiveResId gives the dialog its single close button.
            return object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return PassableRouteHelpDialogFragment()
                }
            }.setPositiveResId(R.string.common_text_close)
                    .create() as PassableRouteHelpDialogFragment
        }
    }
}
