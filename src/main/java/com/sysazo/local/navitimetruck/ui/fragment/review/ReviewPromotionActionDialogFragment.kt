/*
 * Shows the follow-up dialog after the user declines to rate, offering to send an opinion or to
 * close for later. Both buttons set isClickDialogButton before dismissing. onStop reads that flag
 * to tell a button close from any other close for analytics. Each button action and the show event
 * are logged as separate events.
 */
package com.sysazo.local.navitimetruck.ui.fragment.review

import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder

class ReviewPromotionActionDialogFragment : BaseDialogFragment() {
    override fun getDialogFragmentTag(): String = javaClass.simpleName
    override fun getDialogFragmentJapaneseTag(): String = JAPANESE_TAG
    /**
     * Set only by the two button handlers; it stays false when the dialog is closed in any other
     * way.
     */
    private var isClickDialogButton = false

    /**
     * ご意見BOXを表示する。
     */
    private fun showOpinionBox() {
        // The opinion screen opens only when the hosting context is an IMapActivity; otherwise
        // nothing opens, though the send-opinion event is still logged and the dialog still
        // closes.
        if (context is IMapActivity) {
            (context as IMapActivity).optionActionHandler.showHelpOpinion()
        }
    }

    override fun onStop() {
        // Any stop without a prior button tap, such as a back press, a tap outside or the host
        // leaving the foreground, is logged as closed by other means.
        if (!isClickDialogButton) {
            TruckAnalytics.ReviewPromotionLogger.logCloseByOther()
        }
        super.onStop()
    }

    override fun onSetView(builder: AlertDialog.Builder) {
        super.onSetView(builder)
        val layout = R.layout.review_promotion_action_dialog_fragment
        val view = LayoutInflater.from(activity).inflate(layout, null)
        // Views missing from the layout are skipped, and their texts are set here from string
        // resources.
        view.findViewById<TextView>(R.id.message)?.let {
            it.text = getString(R.string.review_promotion_action_dialog_message)
        }
        view.findViewById<TextView>(R.id.show_next_screen_button)?.let {
            it.text = getString(R.string.review_promotion_action_dialog_action_send_opinion)
            it.setOnClickListener {
                isClickDialogButton = true
                showOpinionBox()
                TruckAnalytics.ReviewPromotionLogger.logSendOpinion()
                dismiss()
            }
        }
        view.findViewById<TextView>(R.id.close_button)?.let {
            it.text = getString(R.string.review_promotion_action_dialog_action_later)
            it.setOnClickListener {
                isClickDialogButton = true
                TruckAnalytics.ReviewPromotionLogger.logReviewPromotionClose()
                dismiss()
            }
        }
        // The inflated view has no parent, so it is handed to the builder as the whole dialog
        // content.
        builder.setView(view)
    }

    override fun onShow(dialog: DialogInterface) {
        super.onShow(dialog)
        TruckAnalytics.ReviewPromotionLogger.logReviewPromotionShow()
    }

    companion object {
        private const val JAPANESE_TAG = "レビュー促進アクションダイアログ"

        /**
         * ダイアログインスタンスを生成する.
         */
        fun newInstance(): ReviewPromotionActionDialogFragment {
            return object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return ReviewPromotionActionDialogFragment()
                }
            }.create() as ReviewPromotionActionDialogFragment
        }
    }
}
