/*
 * Shows disaster-prevention alerts as colored labels, plus an optional transport standard text.
 * newInstance builds the dialog through ComponentDialogFragment.newInstance with a title, the
 * updatedTime text and a single close button, then stores the alert list and transportStandard in
 * arguments. The private getters read these back when onSetCustomView inflates the binding. Each
 * issue becomes a CardView label colored by urgency, and issues with no urgency level or name are
 * skipped.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.dialog

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.sysazo.contents.data.gson.disasterprevention.DisasterPreventionIssue
import com.sysazo.contents.util.getIssueName
import com.sysazo.contents.util.getIssueUrgencyLevel
import com.sysazo.contents.util.getUrgencyColorRes
import com.sysazo.contents.util.getUrgencyTextColor
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.local.navitimetruck.ui.dialog.general.ComponentDialogFragment
import com.sysazo.local.navitimetruck.ui.widget.HorizontalOrderLayout

import app.databinding.DisasterPreventionDetailDialogBinding

/**
 * 防災詳細画面のダイアログを表すクラス
 */
class DisasterPreventionDetailDialogFragment : ComponentDialogFragment() {

    companion object {
        private const val BUNDLE_KEY_ALERT_INFO_LIST = "bundle_key_alert_info_list"
        private const val BUNDLE_KEY_TRANSPORT_STANDARD = "bundle_key_transport_standard"

        fun newInstance(
            context: Context,
            updatedTime: String,
            alertInfoList: ArrayList<DisasterPreventionIssue>,
            transportStandard: String?
        ): DisasterPreventionDetailDialogFragment {
            return ComponentDialogFragment.newInstance<DisasterPreventionDetailDialogFragment>(
                object : DialogFragmentBuilder() {
                    override fun createDialog(): BaseDialogFragment {
                        return DisasterPreventionDetailDialogFragment()
                    }
                },
                context.resources.getString(R.string.spot_detail_disaster_prevention_alert_information),
                updatedTime,
                ComponentDialogFragment.DialogButtonType.SINGLE_NEGATIVE_BUTTON,
                context.resources.getString(R.string.common_text_close)
            ).let {
                // The builder's createDialog returns this class, so the cast holds.
                it as DisasterPreventionDetailDialogFragment
            }.apply {
                // These puts are skipped when arguments is null; the getters then return null and
                // onSetCustomView adds nothing.
                arguments?.putSerializable(BUNDLE_KEY_ALERT_INFO_LIST, alertInfoList)
                arguments?.putString(BUNDLE_KEY_TRANSPORT_STANDARD, transportStandard)
                setTitleSize(R.dimen.considered_tablet_design_text_size_small)
                setSubTextSize(R.dimen.considered_tablet_design_text_size_xsmall)
            }
        }
    }

    // region var
    // UI領域
    lateinit var binding: DisasterPreventionDetailDialogBinding
    // endregion var

    override fun onSetCustomView(inflater: LayoutInflater): ViewGroup {
        binding = DisasterPreventionDetailDialogBinding.inflate(inflater)

        // Returning early gives the bare inflated layout, with no labels and
        // transportStandardLayout left at its layout default visibility.
        val context = context ?: return binding.root
        val alertInfoList = alertInfoList ?: return binding.root
        // ラベル関連の設定
        binding.alertLabelLayout.apply {
            setGravity(HorizontalOrderLayout.ChildGravity.LEFT)
            // The same xsmall spacing is passed for both arguments.
            setChildSpace(
                context.resources.getDimensionPixelSize(R.dimen.considered_tablet_design_space_xsmall),
                context.resources.getDimensionPixelSize(R.dimen.considered_tablet_design_space_xsmall),
            )
        }
        // Labels are added in list order; an empty list leaves alertLabelLayout empty.
        alertInfoList.forEach {
            addLabel(it)
        }

        transportStandard?.let {
            addTransportStandardText(it)
            binding.transportStandardLayout.visibility = View.VISIBLE
        } ?: run {
            binding.transportStandardLayout.visibility = View.GONE
        }
        return binding.root
    }

    private fun addLabel(issue: DisasterPreventionIssue) {
        val context = context ?: return
        // Issues with no urgency level are skipped before anything is inflated.
        val urgencyLevel = getIssueUrgencyLevel(issue) ?: return
        val alertView = LayoutInflater.from(requireContext()).inflate(
            R.layout.spot_detail_disaster_prevention_label,
            null
        ) as CardView
        // Assumes the label layout's first child is its TextView.
        val labelText = alertView.getChildAt(0) as TextView
        // A null name returns after inflating but before addView, so that label is dropped.
        labelText.text = getIssueName(issue) ?: return
        labelText.setTextColor(getUrgencyTextColor(context, urgencyLevel))
        alertView.setCardBackgroundColor(getUrgencyColorRes(context, urgencyLevel))
        binding.alertLabelLayout.addView(alertView)
    }

    private fun addTransportStandardText(text: String) {
        val context = context ?: return
        val textView = TextView(context)
        textView.text = text
        // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
        // again.
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.considered_tablet_design_text_size_xsmall)
        )
        textView.setTextColor(ContextCompat.getColor(context, R.color.primary_text_light))
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.transportStandardTextLayout.addView(textView)
    }

    // region getter
    private val alertInfoList: ArrayList<DisasterPreventionIssue>?
        @Suppress("UNCHECKED_CAST")
        get() {
            // Yields null when the key was never stored; element types are not checked by the
            // cast.
            return arguments?.getSerializable(BUNDLE_KEY_ALERT_INFO_LIST) as ArrayList<DisasterPreventionIssue>?
        }

    private val transportStandard: String?
        get() {
            return arguments?.getString(BUNDLE_KEY_TRANSPORT_STANDARD)
        }
    // endregion getter
}
