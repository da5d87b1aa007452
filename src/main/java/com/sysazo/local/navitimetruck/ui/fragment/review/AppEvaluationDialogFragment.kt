/*
 * Shows a custom-layout dialog asking the user to rate the app. One button opens the store page
 * and the other declines and opens a follow-up dialog. The base class calls onSetView with the
 * builder and onCreateDialog with the built dialog, and both are stored so that
 * onConfigurationChanged and onShow can rebuild the content and reapply the width. These lateinit
 * fields are set only by those callbacks, so the later methods rely on them having run first.
 */
package com.sysazo.local.navitimetruck.ui.fragment.review

import android.content.DialogInterface
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder

class AppEvaluationDialogFragment : BaseDialogFragment() {
    override fun getDialogFragmentTag(): String = javaClass.simpleName
    override fun getDialogFragmentJapaneseTag(): String = JAPANESE_TAG

    private lateinit var theDialog: AlertDialog
    private lateinit var viewGroup: ViewGroup
    private lateinit var builder: AlertDialog.Builder

    private fun initView(view: View): View {
        initClickListener(view)
        return view
    }

    private fun initClickListener(view: View?) {
        // Marks the app as reviewed and opens the store page only when the fragment is attached to
        // an activity; the dialog is dismissed either way.
        view?.findViewById<View>(R.id.cheer_button)?.setOnClickListener {
            activity?.also {
                ReviewPromotionUtils.showPlayStorePage(it)
            }
            dismiss()
        }
        view?.findViewById<View>(R.id.no_cheer_button)?.setOnClickListener {
            // Declining stores the never-show flag, which makes
            // ReviewPromotionUtils.canShowReviewPromotion return false from then on, then replaces
            // this dialog with the follow-up one.
            context?.also {
                ReviewPromotionUtils.setIsNeverShowReviewPromotionVersion(it, true)
            }
            ReviewPromotionActionDialogFragment.newInstance().show(activity)
            dismiss()
        }
    }

    override fun onCreateDialog(dialog: AlertDialog) {
        super.onCreateDialog(dialog)
        theDialog = dialog
    }

    override fun onSetView(builder: AlertDialog.Builder) {
        super.onSetView(builder)
        this.builder = builder
        builder.setView(setupLayout(null))
    }

    private fun setupLayout(group: ViewGroup?): View {
        val layout = R.layout.app_evaluation_dialog_fragment
        // The first inflation passes a null parent; on a configuration change the stored group is
        // passed instead, so the new views are attached to it.
        val view = LayoutInflater.from(activity).inflate(layout, group)
        viewGroup = view.findViewById(R.id.dialog_view_group)
        return initView(view)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Old views are removed before re-inflating so the group does not hold two copies, and the
        // click listeners are bound again on the new views.
        viewGroup.removeAllViews()
        builder.setView(setupLayout(viewGroup))
        setupDialogSize(theDialog)
    }

    private fun setupDialogSize(dialog: AlertDialog) {
        // Without an attached context the resources lookup would throw, so sizing is skipped.
        context ?: return
        val windowParams = dialog.window?.attributes
        windowParams?.apply {
            width = resources.getDimensionPixelSize(R.dimen.app_evaluation_dialog_width)
        }
        dialog.window?.attributes = windowParams
    }

    override fun onShow(dialog: DialogInterface) {
        // The width comes from a dimension resource and is reapplied here and on every
        // configuration change.
        setupDialogSize(theDialog)
        super.onShow(dialog)
        TruckAnalytics.AppEvaluationAnalytics.sendShow()
    }

    companion object {
        private const val JAPANESE_TAG = "アプリ評価ダイアログ"

        @JvmStatic
        fun newInstance(): AppEvaluationDialogFragment {
            // The cast holds because createDialog returns an instance of this class.
            return object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return AppEvaluationDialogFragment()
                }
            }.create() as AppEvaluationDialogFragment
        }
    }
}
