/*
 * Shows the side-search condition dialog, either for setting conditions or, when built with
 * isResearch, for running the search again. The flag travels from newInstance to onCreate through
 * the fragment arguments. It is read before onSetView, which picks the title, text and button
 * label from it. onSetView lists conditions loaded from storage, and the positive button checks
 * the edits, saves them and reports an action code through clickDialogFragment.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.sidesearch.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.contents.data.internal.route.sidesearch.RouteSideSearchCondition
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.local.navitimetruck.ui.fragment.route.sidesearch.RouteSideSearchConditionType
import com.sysazo.local.navitimetruck.ui.fragment.route.sidesearch.util.RouteSideSearchUtil

class SettingSearchConditionDialogFragment: BaseDialogFragment() {

    /**
     * The adapter is kept across onSetView calls, so unsaved edits in its list survive a rebuild
     * of the view.
     */
    private var adapter: RouteSideSearchSettingConditionAdapter? = null

    private var isResearch: Boolean = false

    companion object {
        private const val BUNDLE_KEY_IS_RESEARCH = "bundle_key_is_research"

        /**
         * These codes are sent through clickDialogFragment so the receiver can tell which outcome
         * the positive button produced.
         */
        const val RETRY_SHOW_SETTING_CONDITION_ACTION = 500
        const val ROUTE_SIDE_RESEARCH_ACTION = 1000

        @JvmStatic
        fun newInstance(isResearch: Boolean): SettingSearchConditionDialogFragment {
            val builder = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return SettingSearchConditionDialogFragment()
                }
            }
            // Tapping outside does not close the dialog, so it ends only through its buttons.
            builder.setCanceledOnTouchOutside(false)
            val dialog = builder.create() as SettingSearchConditionDialogFragment

            val bundle = dialog.arguments
            // The flag is stored only if the builder created arguments. With none, it is dropped
            // and onCreate leaves isResearch false.
            bundle?.putBoolean(BUNDLE_KEY_IS_RESEARCH, isResearch)
            return dialog
        }
    }

    override fun getDialogFragmentTag() = SettingSearchConditionDialogFragment::class.java.simpleName

    override fun getDialogFragmentJapaneseTag() = "ルート沿い施設検索検索条件ダイアログ"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is read from the arguments rather than kept only in the field, so it is
        // restored when the fragment is recreated.
        arguments?.let {
            isResearch = it.getBoolean(BUNDLE_KEY_IS_RESEARCH)
        }
    }

    override fun onSetView(builder: AlertDialog.Builder) {
        super.onSetView(builder)
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.route_side_search_setting_search_condition_dialog, null)
        val subTitleText = view.findViewById<TextView>(R.id.route_side_search_setting_condition_detail_text)

        // Re-search mode adds an icon and uses its own title and text.
        if (isResearch) {
            builder.setIcon(R.drawable.contents_ic_top_traffic_info)
            builder.setTitle(R.string.route_side_search_setting_search_condition_research_title)
            subTitleText.text = context?.getString(R.string.route_side_search_setting_search_condition_research_text)
        } else {
            builder.setTitle(R.string.route_side_search_setting_search_condition_title)
            subTitleText.text = context?.getString(R.string.route_side_search_setting_search_condition_text)
        }

        val conditionRecyclerView = view.findViewById<RecyclerView>(R.id.route_side_search_setting_condition_list)

        // Conditions are loaded from storage only when no adapter exists yet.
        if (adapter == null) {
            adapter = RouteSideSearchSettingConditionAdapter(
                requireContext(),
                RouteSideSearchUtil.loadAllSearchConditions(requireContext()),
                isResearch)
        }

        conditionRecyclerView.setHasFixedSize(true)
        conditionRecyclerView.layoutManager = LinearLayoutManager(context)
        conditionRecyclerView.adapter = adapter

        builder.setNegativeButton(R.string.common_text_cancel) { _, _ ->
            dismiss()
        }
        // The label of the positive button also depends on the mode.
        builder.setPositiveButton(if (isResearch) R.string.common_research else R.string.common_text_set) { _, _ ->
            adapter?.let {
                // 全てのチェックが外れてた場合は再度ダイアログ表示
                if (isAllConditionDisabled(it.getConditions(), isResearch)) {
                    // With nothing enabled, nothing is saved. The dialog closes first and the
                    // retry code is sent afterwards.
                    dismiss()
                    clickDialogFragment(RETRY_SHOW_SETTING_CONDITION_ACTION)
                } else {
                    // Conditions are saved before the research code is sent. In setting mode no
                    // code is sent at all: the dialog only saves and closes.
                    RouteSideSearchUtil.saveSearchConditions(requireContext(), it.getConditions())
                    if (isResearch) {
                        clickDialogFragment(ROUTE_SIDE_RESEARCH_ACTION)
                    }
                    dismiss()
                }
            }
        }
        builder.setView(view)
    }

    /**
     * Returns true when no condition that counts is enabled. In re-search mode SHOWER does not
     * count, matching its locked row, so [SHOWER on, other off] gives true. An empty list, or one
     * holding only SHOWER in re-search mode, also gives true.
     */
    private fun isAllConditionDisabled(
        conditions: ArrayList<RouteSideSearchCondition>,
        isResearch: Boolean
    ): Boolean {
        val activeConditions: ArrayList<RouteSideSearchCondition> =
            ArrayList();
        for (condition in conditions) {
            if (isResearch && condition.type == RouteSideSearchConditionType.SHOWER) {
                continue
            } else {
                activeConditions.add(condition)
            }
        }
        return if (activeConditions.isEmpty()) {
            true
        } else {
            activeConditions.none { it.isEnable }
        }
    }
}
