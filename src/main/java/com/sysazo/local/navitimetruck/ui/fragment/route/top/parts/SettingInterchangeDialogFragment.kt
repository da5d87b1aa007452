/*
 * Shows a dialog that lists the route's via points below a start-point header and lets the user
 * pick a search priority for each section, then returns the edited list to the caller. newInstance
 * stores the start point and via points in the fragment arguments. onCreate reads them back into
 * fields, and onSetCustomView builds the header and hands the via-point list to
 * InterchangeSettingListAdapter. The adapter's radio listeners write individualSearchPriority
 * directly onto the MasterViaPoint objects of that list. clickDialogFragment stores the same list
 * under KEY_UPDATED_VIA_POINTS when the second button is pressed, and callers read it back through
 * getViaPointsWithDialog.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.parts

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.databinding.RouteSearchInterchangeBinding
import app.databinding.RouteSearchInterchangePointItemBinding
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam.NTCarRouteSearchPriority
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.local.navitimetruck.ui.dialog.general.ComponentDialogFragment
import com.sysazo.map.helper.util.RouteSectionUtil
import com.sysazo.util.DeviceInfo
import route.settings.RouteSettings

class SettingInterchangeDialogFragment : ComponentDialogFragment() {

    companion object {
        /**
         * Returned by getDialogFragmentJapaneseTag, next to the class simple name that
         * getDialogFragmentTag returns.
         */
        const val JAPANESE_TAG = "各区間ルート探索優先条件設定ダイアログ"

        //####################################################################################################
        //
        // Private Properties
        //
        //####################################################################################################

        private const val KEY_START_POINT = "KEY_START_POINT"
        /**
         * Holds the via-point list as given to newInstance; onCreate reads it into viaPoints.
         */
        private const val KEY_VIA_POINTS = "KEY_VIA_POINTS"
        /**
         * Written only in clickDialogFragment on the second-button press, so
         * getViaPointsWithDialog yields null after any other dismissal.
         */
        private const val KEY_UPDATED_VIA_POINTS = "KEY_UPDATED_VIA_POINTS"


        //####################################################################################################
        //
        // Companion Methods
        //
        //####################################################################################################

        fun newInstance(
            context: Context,
            startPoint: IRoutePoint?,
            viaPoints: ArrayList<MasterViaPoint>?
        ): SettingInterchangeDialogFragment {
            // The base factory creates the instance through createDialog, which is why the result
            // can be cast to this class. The title, the message and the two button labels come
            // from string resources.
            return (ComponentDialogFragment.newInstance(
                    object : DialogFragmentBuilder() {
                        override fun createDialog(): BaseDialogFragment {
                            return SettingInterchangeDialogFragment()
                        }
                    },
                    context.resources.getString(R.string.route_search_setting_interchange_list_title),
                    context.resources.getString(R.string.route_search_setting_interchange_list_message),
                    DialogButtonType.NEGATIVE_POSITIVE_BUTTON,
                    context.resources.getString(R.string.common_text_cancel),
                    context.resources.getString(R.string.route_search_top_search_btn)
            ) as SettingInterchangeDialogFragment)
                    .also {
                        // Extras go into the arguments bundle prepared by the base factory. If
                        // that bundle is null, the ?. call skips the write and onCreate later
                        // reads null.
                        if (startPoint != null) {
                            it.arguments?.putSerializable(KEY_START_POINT, startPoint)
                        }

                        if (viaPoints != null) {
                            // The list passes through MasterViaPoint.copyList before it is stored.
                            // The dialog later edits and returns whatever list this call yields.
                            it.arguments?.putSerializable(KEY_VIA_POINTS, MasterViaPoint.copyList(viaPoints))
                        }
                    }
        }

        /**
         * Meant for after dismissal. The value is the list the rows edited, or null when the
         * second button was not pressed or no via points were given.
         */
        fun getViaPointsWithDialog(dialog: SettingInterchangeDialogFragment): ArrayList<MasterViaPoint>? {
            return dialog.arguments?.getSerializable(KEY_UPDATED_VIA_POINTS) as ArrayList<MasterViaPoint>?
        }

        /**
         * Checks the radio that matches priority. Any value outside the four handled ones falls
         * back to the suggest radio, while the dividers are still updated with the original value,
         * which then leaves them as they were.
         */
        private fun setCheckedIndividualPriority(binding: RouteSearchInterchangePointItemBinding, priority: NTCarRouteSearchPriority) {
            when (priority) {
                NTCarRouteSearchPriority.DEFAULT -> binding.settingSuggest.isChecked = true
                NTCarRouteSearchPriority.FREE -> binding.settingFree.isChecked = true
                NTCarRouteSearchPriority.EXPRESS -> binding.settingHighway.isChecked = true
                NTCarRouteSearchPriority.FREE_MAIN_ROAD -> binding.settingFreeMainRoad.isChecked = true
                else -> binding.settingSuggest.isChecked = true
            }
            updatePriorityRadioDivider(binding, priority)
        }

        /**
         * Hides dividers next to the chosen option. DEFAULT hides only the suggest divider,
         * EXPRESS hides suggest and highway, FREE hides highway and free, and FREE_MAIN_ROAD hides
         * only free. Any other value changes no divider before the final check.
         */
        private fun updatePriorityRadioDivider(binding: RouteSearchInterchangePointItemBinding, priority: NTCarRouteSearchPriority) {
            when (priority) {
                //同じ条件にチェックがついたらそのdividerを非表示に
                NTCarRouteSearchPriority.DEFAULT -> {
                    binding.settingSuggestDivider.visibility = View.GONE
                    binding.settingHighwayDivider.visibility = View.VISIBLE
                    binding.settingFreeDivider.visibility = View.VISIBLE
                }
                NTCarRouteSearchPriority.EXPRESS -> {
                    binding.settingSuggestDivider.visibility = View.GONE
                    binding.settingHighwayDivider.visibility = View.GONE
                    binding.settingFreeDivider.visibility = View.VISIBLE
                }
                NTCarRouteSearchPriority.FREE -> {
                    binding.settingSuggestDivider.visibility = View.VISIBLE
                    binding.settingHighwayDivider.visibility = View.GONE
                    binding.settingFreeDivider.visibility = View.GONE
                }
                NTCarRouteSearchPriority.FREE_MAIN_ROAD -> {
                    binding.settingSuggestDivider.visibility = View.VISIBLE
                    binding.settingHighwayDivider.visibility = View.VISIBLE
                    binding.settingFreeDivider.visibility = View.GONE
                }
                else -> {
                }
            }

            //自動探索が非表示の場合はdividerもoffにする
            if (binding.settingSuggest.visibility == View.GONE) {
                // Runs after the when, so it overrides the VISIBLE set for FREE or FREE_MAIN_ROAD.
                // getView sets settingSuggest's visibility before it calls
                // setCheckedIndividualPriority, so this check sees the row's final state.
                binding.settingSuggestDivider.visibility = View.GONE
            }
        }
    }

    //####################################################################################################
    //
    // Overridden Properties
    //
    //####################################################################################################

    override fun getDialogFragmentTag(): String = javaClass.simpleName
    override fun getDialogFragmentJapaneseTag(): String = JAPANESE_TAG

    //####################################################################################################
    //
    // Overridden Methods
    //
    //####################################################################################################

    override fun clickDialogFragment(factor: Int) {
        // OKボタン押下で更新したviaPointsをセット
        if (factor == DialogDismissFactor.SECOND_BUTTON_CLICK.ordinal) {
            // viaPoints is the list the adapter was built on, so it already carries every radio
            // choice made in the rows. It is written before delegating to super, so it is in the
            // arguments by the time the base class handles the click.
            arguments?.putSerializable(KEY_UPDATED_VIA_POINTS, viaPoints)
        }
        super.clickDialogFragment(factor)
    }

    //####################################################################################################
    //
    // Protected Methods
    //
    //####################################################################################################

    override fun onShow(dialog: DialogInterface) {
        super.onShow(dialog)
    }


    //####################################################################################################
    //
    // Public Methods
    //
    //####################################################################################################

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both fields stay null when their key is absent. onSetCustomView then leaves the header
        // label unset and adds no rows.
        startPoint = arguments?.getSerializable(KEY_START_POINT) as IRoutePoint?
        viaPoints = arguments?.getSerializable(KEY_VIA_POINTS) as ArrayList<MasterViaPoint>?
    }

    override fun onSetCustomView(inflater: LayoutInflater): ViewGroup {
        // Inflated with the activity's inflater rather than the parameter. The root is returned on
        // every path, so binding must be set before any early return.
        binding = RouteSearchInterchangeBinding.inflate(LayoutInflater.from(activity))

        // Without a context, only the bare layout is returned, with no header and no rows.
        val context = context ?: return binding.root
        // ヘッダに始点を表示
        val headerBinding = RouteSearchInterchangePointItemBinding.inflate(LayoutInflater.from(context))
        // Passing null only applies the low-density icon sizing, because the header has no
        // priority to check.
        InterchangeSettingListAdapter.updateItem(headerBinding, null)
        headerBinding.icon.setImageResource(R.drawable.contents_ic_route_detail_start)
        startPoint?.let {
            headerBinding.interchangePointText.text = it.name
        }
        // Top line hidden and bottom line shown, so the connector starts at the start point and
        // runs down into the first via row.
        headerBinding.interchangePointLineTop.visibility = View.INVISIBLE
        headerBinding.interchangePointLineBottom.visibility = View.VISIBLE
        // Added as a non-selectable header with no data, and before the adapter is set, which
        // older ListView versions require.
        binding.interchangeList.addHeaderView(headerBinding.root, null, false)

        // 各区間ルート探索優先条件設定可能なviaPointリストを登録
        viaPoints?.let {
            // Runs before the adapter is built, so the first rendering already sees the priorities
            // this call assigns.
            RouteSettings.assignSearchPriorities(it)

            // Resource id 0 goes unused because getView inflates its own binding. ArrayAdapter
            // keeps this same list, so priority edits land in viaPoints.
            val adapter = InterchangeSettingListAdapter(context, 0, it)
            binding.interchangeList.adapter = adapter
        }

        return binding.root
    }

    /**
     * Assigned in onSetCustomView before any other use.
     */
    private lateinit var binding: RouteSearchInterchangeBinding
    private var startPoint: IRoutePoint? = null
    /**
     * Shared with the adapter and stored back into the arguments on the second-button press.
     */
    private var viaPoints: ArrayList<MasterViaPoint>? = null


    /**
     * Renders one row per via point, choosing the icon and which priority radios appear from
     * isTarget, settingType, isPassing and the row above. Clicking a radio writes the choice onto
     * the item.
     */
    private class InterchangeSettingListAdapter(context: Context,
                                                resource: Int,
                                                objects: List<MasterViaPoint>) : ArrayAdapter<MasterViaPoint>(context, resource, objects) {
        companion object {
            /**
             * At a density of 160 dpi or lower, the icon gets icon_size_l on both axes. A null
             * priority leaves the radios as they were inflated.
             */
            fun updateItem(binding: RouteSearchInterchangePointItemBinding, individualPriority: NTCarRouteSearchPriority?) {
                if (DeviceInfo.getDensityDpi(binding.root.context) <= 160) {
                    binding.icon.layoutParams = FrameLayout.LayoutParams(
                            binding.root.context.resources.getDimensionPixelSize(R.dimen.icon_size_l),
                            binding.root.context.resources.getDimensionPixelSize(R.dimen.icon_size_l)
                    )
                }

                if (individualPriority != null) {
                    setCheckedIndividualPriority(binding, individualPriority)
                }
            }
        }

        /**
         * Rows are never selectable as list items; the radio buttons inside them still receive
         * their own clicks.
         */
        override fun isEnabled(position: Int): Boolean {
            return false
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val binding: RouteSearchInterchangePointItemBinding
            // updateItem runs only for a freshly inflated binding. Recycled views reuse the
            // binding kept in the root's tag, and the branches below re-check their radios.
            if (convertView == null) {
                binding = RouteSearchInterchangePointItemBinding.inflate(LayoutInflater.from(context))
                binding.root.tag = binding

                updateItem(binding, getItem(position)?.individualSearchPriority)
            } else {
                binding = convertView.tag as RouteSearchInterchangePointItemBinding
            }

            binding.interchangePointText.text = RouteSectionUtil.restoreViaMarkedPointName(getItem(position)?.point?.name)
            // Reset to primary on every call because a recycled view may still carry the disabled
            // color from a non-target row.
            binding.interchangePointText.setTextColor(ContextCompat.getColor(context, R.color.text_color_primary))
            when {
                // Checked first, so a row whose isTarget is false shows the completed icon and no
                // priority radios, whatever its settingType.
                getItem(position)?.isTarget == false -> {
                    binding.icon.setImageResource(R.drawable.contents_ic_route_complete)
                    binding.settingPriority.visibility = View.GONE
                    binding.interchangePointText.setTextColor(ContextCompat.getColor(context, R.color.text_color_disable))
                }
                // Getting-on rows always show the radios but never the suggest option. They show
                // the spacer instead.
                getItem(position)?.settingType == InterchangeSettingType.GETTING_ON -> {
                    binding.icon.setImageResource(R.drawable.route_plan_getting_on_ic_icon_small)
                    binding.settingPriority.visibility = View.VISIBLE
                    binding.settingSuggest.visibility = View.GONE
                    binding.settingSuggestDivider.visibility = View.GONE
                    binding.individualPrioritySpace.visibility = View.VISIBLE

                    getItem(position)?.let {
                        val individualPriority = it.individualSearchPriority
                        if (individualPriority != null) {
                            setCheckedIndividualPriority(binding, individualPriority)
                        }
                    }
                }
                getItem(position)?.settingType == InterchangeSettingType.VIA_JUNCTION -> {
                    binding.icon.setImageResource(R.drawable.route_plan_via_junction_icon_small)
                    // Radios appear at position 0 or when the row above is neither GETTING_ON nor
                    // VIA_JUNCTION. Example: rows 0 GETTING_ON, 1 VIA_JUNCTION and 2 GETTING_OFF
                    // give row 1 GONE because the row above is GETTING_ON, and row 2 GONE because
                    // the row above is VIA_JUNCTION. Only row 0 then carries a choice for that
                    // stretch.
                    when (position) {
                        // 一番上の場合は必ず描画する
                        0 -> binding.settingPriority.visibility = View.VISIBLE
                        else -> {
                            // 下のアイテムが乗車でない場合は描画する
                            binding.settingPriority.visibility = if (getItem(position - 1)?.settingType == InterchangeSettingType.GETTING_ON) {
                                View.GONE
                            } else {
                                // 自分の区間、下の区間のどちらでも乗車でない場合は描画する
                                if (getItem(position - 1)?.settingType == InterchangeSettingType.VIA_JUNCTION) {
                                    View.GONE
                                } else {
                                    View.VISIBLE
                                }
                            }
                        }
                    }

                    // Suggest is hidden before setCheckedIndividualPriority runs, so that method's
                    // final divider check sees the GONE state.
                    binding.settingSuggest.visibility = View.GONE
                    //自動探索の項目が非表示なのでdividerもoffにする
                    binding.settingSuggestDivider.visibility = View.GONE
                    binding.individualPrioritySpace.visibility = View.VISIBLE
                    getItem(position)?.let {
                        val individualPriority = it.individualSearchPriority
                        if (individualPriority != null) {
                            setCheckedIndividualPriority(binding, individualPriority)
                        }
                    }
                }
                // Same visibility rule as VIA_JUNCTION, with the getting-off icon.
                getItem(position)?.settingType == InterchangeSettingType.GETTING_OFF -> {
                    binding.icon.setImageResource(R.drawable.route_plan_getting_off_ic_icon_small)
                    when (position) {
                        // 一番上の場合は必ず描画する
                        0 -> binding.settingPriority.visibility = View.VISIBLE
                        else -> {
                            // 下のアイテムが乗車でない場合は描画する
                            binding.settingPriority.visibility = if (getItem(position - 1)?.settingType == InterchangeSettingType.GETTING_ON) {
                                View.GONE
                            } else {
                                // 自分の区間、下の区間のどちらでも乗車でない場合は描画する
                                if (getItem(position - 1)?.settingType == InterchangeSettingType.VIA_JUNCTION) {
                                    View.GONE
                                } else {
                                    View.VISIBLE
                                }
                            }
                        }
                    }

                    binding.settingSuggest.visibility = View.GONE
                    //自動探索の項目が非表示なのでdividerもoffにする
                    binding.settingSuggestDivider.visibility = View.GONE
                    binding.individualPrioritySpace.visibility = View.VISIBLE
                    getItem(position)?.let {
                        val individualPriority = it.individualSearchPriority
                        if (individualPriority != null) {
                            setCheckedIndividualPriority(binding, individualPriority)
                        }
                    }
                }
                // The elvis turns a null result into false, so such a row falls through to the
                // final branch.
                getItem(position)?.isPassing ?: false -> {
                    binding.icon.setImageResource(R.drawable.contents_ic_route_detail_via)
                    binding.settingPriority.visibility = View.VISIBLE
                    // At position 0, or when the row above has NO_SETTING, the suggest option and
                    // its divider are shown and the spacer is hidden. Otherwise suggest is hidden
                    // and the spacer is shown. Example: row 0 NO_SETTING followed by passing row 1
                    // gives row 1 the suggest option.
                    when (position) {
                        // 一番上の場合は必ず描画する
                        0 -> {
                            binding.settingSuggest.visibility = View.VISIBLE
                            binding.settingSuggestDivider.visibility = View.VISIBLE
                            binding.individualPrioritySpace.visibility = View.GONE
                        }
                        else -> {
                            // 下のアイテムがノーセッティングでない場合は描画する
                            if (getItem(position - 1)?.settingType != InterchangeSettingType.NO_SETTING) {
                                binding.settingSuggest.visibility = View.GONE
                                //自動探索の項目が非表示なのでdividerもoffにする
                                binding.settingSuggestDivider.visibility = View.GONE
                                binding.individualPrioritySpace.visibility = View.VISIBLE
                                getItem(position - 1)
                            } else {
                                binding.settingSuggest.visibility = View.VISIBLE
                                binding.settingSuggestDivider.visibility = View.VISIBLE
                                binding.individualPrioritySpace.visibility = View.GONE
                            }
                        }
                    }
                    getItem(position)?.let {
                        val individualPriority = it.individualSearchPriority
                        if (individualPriority != null) {
                            setCheckedIndividualPriority(binding, individualPriority)
                        }
                    }
                }
                else -> {
                    // Every row that matches no earlier branch, the goal among them, gets the goal
                    // icon and the same suggest rule as passing rows.
                    binding.icon.setImageResource(R.drawable.contents_ic_route_detail_goal)
                    binding.settingPriority.visibility = View.VISIBLE
                    when (position) {
                        // 一番上の場合は必ず描画する
                        0 -> {
                            binding.settingSuggest.visibility = View.VISIBLE
                            binding.settingSuggestDivider.visibility = View.VISIBLE
                            binding.individualPrioritySpace.visibility = View.GONE
                        }
                        else -> {
                            // 下のアイテムがノーセッティングでない場合は描画する
                            if (getItem(position - 1)?.settingType != InterchangeSettingType.NO_SETTING) {
                                binding.settingSuggest.visibility = View.GONE
                                //自動探索の項目が非表示なのでdividerもoffにする
                                binding.settingSuggestDivider.visibility = View.GONE
                                binding.individualPrioritySpace.visibility = View.VISIBLE
                                getItem(position - 1)
                            } else {
                                binding.settingSuggest.visibility = View.VISIBLE
                                binding.settingSuggestDivider.visibility = View.VISIBLE
                                binding.individualPrioritySpace.visibility = View.GONE
                            }
                        }
                    }
                    getItem(position)?.let {
                        val individualPriority = it.individualSearchPriority
                        if (individualPriority != null) {
                            setCheckedIndividualPriority(binding, individualPriority)
                        }
                    }
                }
            }

            // リストの項目の線の表示調整
            binding.interchangePointLineTop.visibility = View.VISIBLE
            binding.interchangePointLineBottom.visibility = View.VISIBLE
            // count covers only the via points, not the header, so only the last via row hides its
            // bottom line and ends the connector there.
            if (position == count - 1) {
                binding.interchangePointLineBottom.visibility = View.INVISIBLE
            }
            // Listeners are replaced on every getView, so a recycled view writes to the item at
            // its current position. Each click sets the item's priority and redraws that row's
            // dividers.
            binding.settingSuggest.setOnClickListener {
                getItem(position)?.individualSearchPriority = NTCarRouteSearchPriority.DEFAULT
                updatePriorityRadioDivider(binding, NTCarRouteSearchPriority.DEFAULT)
            }
            binding.settingHighway.setOnClickListener {
                getItem(position)?.individualSearchPriority = NTCarRouteSearchPriority.EXPRESS
                updatePriorityRadioDivider(binding, NTCarRouteSearchPriority.EXPRESS)
            }
            binding.settingFree.setOnClickListener {
                getItem(position)?.individualSearchPriority = NTCarRouteSearchPriority.FREE
                updatePriorityRadioDivider(binding, NTCarRouteSearchPriority.FREE)
            }
            binding.settingFreeMainRoad.setOnClickListener {
                getItem(position)?.individualSearchPriority = NTCarRouteSearchPriority.FREE_MAIN_ROAD
                updatePriorityRadioDivider(binding, NTCarRouteSearchPriority.FREE_MAIN_ROAD)
            }
            return binding.root
        }
    }

}
