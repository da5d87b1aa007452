/*
 * Shows a dialog listing the route's start point as a fixed header and each via point as a row,
 * where the user can toggle the side flag on via points that have no interchange setting.
 * newInstance puts the start point and a copyList result of the via points into the fragment
 * arguments. onCreate reads them back into fields, and onSetCustomView hands the via-point list to
 * the adapter, whose checkbox listeners write isSide directly onto those list items. Pressing the
 * second button stores the edited list under a separate key, and callers read it through
 * getViaPointsWithDialog after the dialog closes.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.parts

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import app.databinding.RouteSearchTopLeftSideSettingBinding
import app.databinding.RouteSearchTopLeftSideSettingPointListItemBinding
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.local.navitimetruck.ui.dialog.general.ComponentDialogFragment
import com.sysazo.map.helper.util.RouteSectionUtil

class LeftSideRoadSettingDialogFragment : ComponentDialogFragment() {

    companion object {
        const val JAPANESE_TAG = "道路横付け設定ダイアログ"
        
        private const val KEY_START_POINT = "KEY_START_POINT"
        private const val KEY_VIA_POINTS = "KEY_VIA_POINTS"
        /**
         * Written only when the second button is pressed, so if this key is absent the edits were
         * not applied.
         */
        private const val KEY_UPDATED_VIA_POINTS = "KEY_UPDATED_VIA_POINTS"

        @JvmStatic
        fun newInstance(
            context: Context,
            startPoint: IRoutePoint?,
            viaPoints: ArrayList<MasterViaPoint>?
        ): LeftSideRoadSettingDialogFragment {
            // The builder's createDialog supplies this class, which the cast below depends on; the
            // button texts are given in cancel, apply order, so apply is the second button.
            val dialogFragment = ComponentDialogFragment.newInstance(
                object : DialogFragmentBuilder() {
                    override fun createDialog(): BaseDialogFragment {
                        return LeftSideRoadSettingDialogFragment()
                    }
                },
                context.resources.getString(R.string.route_search_left_side_setting_list_title),
                context.resources.getString(R.string.route_search_left_side_setting_message),
                ComponentDialogFragment.DialogButtonType.NEGATIVE_POSITIVE_BUTTON,
                context.resources.getString(R.string.common_text_cancel),
                context.resources.getString(R.string.common_text_apply)
            ) as LeftSideRoadSettingDialogFragment

            // Each value goes into the arguments bundle only if the bundle exists and the value is
            // non-null; a missing key later reads back as null.
            startPoint?.let {
                dialogFragment.arguments?.putSerializable(KEY_START_POINT, it)
            }

            viaPoints?.let {
                dialogFragment.arguments?.putSerializable(KEY_VIA_POINTS, MasterViaPoint.copyList(it))
            }

            return dialogFragment
        }

        @JvmStatic
        fun getViaPointsWithDialog(dialog: LeftSideRoadSettingDialogFragment): ArrayList<MasterViaPoint>? {
            // Returns null unless clickDialogFragment saw a second-button press on this instance.
            return dialog.arguments?.getSerializable(KEY_UPDATED_VIA_POINTS) as ArrayList<MasterViaPoint>?
        }
    }

    override fun getDialogFragmentJapaneseTag(): String = JAPANESE_TAG
    override fun getDialogFragmentTag(): String = javaClass.simpleName

    private var startPoint: IRoutePoint? = null
    private var viaPoints: ArrayList<MasterViaPoint>? = null

    private lateinit var binding: RouteSearchTopLeftSideSettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read here, before onSetCustomView builds the list, because the adapter is given this
        // same viaPoints object to edit.
        startPoint = arguments?.getSerializable(KEY_START_POINT) as IRoutePoint?
        viaPoints = arguments?.getSerializable(KEY_VIA_POINTS) as ArrayList<MasterViaPoint>?
    }

    override fun clickDialogFragment(dismissFactor: Int) {
        // The dismiss factor arrives as an ordinal, so it is compared with the enum's ordinal; the
        // list stored is the one the adapter rows have been editing in place.
        if (dismissFactor == ComponentDialogFragment.DialogDismissFactor.SECOND_BUTTON_CLICK.ordinal) {
            arguments?.putSerializable(KEY_UPDATED_VIA_POINTS, viaPoints)
        }
        super.clickDialogFragment(dismissFactor)
    }

    override fun onSetCustomView(inflater: LayoutInflater): ViewGroup {
        binding = RouteSearchTopLeftSideSettingBinding.inflate(LayoutInflater.from(activity))

        // Without a context only the bare layout is returned, so neither the header nor the
        // adapter is set.
        val ctx = context ?: return binding.root

        val headerView = RouteSearchTopLeftSideSettingPointListItemBinding.inflate(LayoutInflater.from(activity))
        headerView.routeSearchSettingPointIcon.setImageResource(R.drawable.contents_ic_route_detail_start)
        startPoint?.let {
            headerView.routeSearchSettingPointText.text = it.name
        }
        // The header is the top of the point chain, so its upper connector is hidden, its lower
        // one is shown, and it has no checkbox; addHeaderView with isSelectable false keeps it out
        // of selection and out of the adapter's positions.
        headerView.routeSearchSettingPointLineTop.visibility = View.INVISIBLE
        headerView.routeSearchSettingPointLineBottom.visibility = View.VISIBLE
        headerView.routeSearchSettingPointCheck.visibility = View.GONE
        binding.settingList.addHeaderView(headerView.root, null, false)

        binding.settingList.apply {
            // With no via points an empty list is used, so only the header appears.
            adapter = LeftSideSettingListAdapter(ctx, 0, viaPoints ?: arrayListOf())
        }

        return binding.root
    }

    override fun onShow(dialog: DialogInterface) {
        super.onShow(dialog)
    }

    private class LeftSideSettingListAdapter(context: Context, textViewResourceId: Int, objects: List<MasterViaPoint>) :
        ArrayAdapter<MasterViaPoint>(context, textViewResourceId, objects) {

        /**
         * For a recycled view, reuses the row binding stored in the root's tag; otherwise inflates
         * a new binding and stores it there.
         */
        override fun getView(position: Int, oldView: View?, parent: ViewGroup): View {
            val view = if (oldView == null) {
                RouteSearchTopLeftSideSettingPointListItemBinding.inflate(LayoutInflater.from(context)).apply {
                    root.tag = this
                }
            } else {
                oldView.tag as RouteSearchTopLeftSideSettingPointListItemBinding
            }

            view.routeSearchSettingPointText.text = RouteSectionUtil.restoreViaMarkedPointName(getItem(position)?.point?.name)
            // The last row hides its lower connector line: with three via points, position 2
            // equals count - 1 and ends the chain.
            if (position == count - 1) {
                view.routeSearchSettingPointLineBottom.visibility = View.INVISIBLE
            } else {
                view.routeSearchSettingPointLineBottom.visibility = View.VISIBLE
            }

            // Rows with an interchange setting only show the matching icon, hide the checkbox and
            // return early, so their isSide cannot be changed here.
            if (getItem(position)?.settingType != InterchangeSettingType.NO_SETTING) {
                when (getItem(position)?.settingType) {
                    InterchangeSettingType.GETTING_ON -> {
                        view.routeSearchSettingPointIcon.setImageResource(R.drawable.route_plan_getting_on_ic_icon_small)
                    }
                    InterchangeSettingType.VIA_JUNCTION -> {
                        view.routeSearchSettingPointIcon.setImageResource(R.drawable.route_plan_via_junction_icon_small)
                    }
                    InterchangeSettingType.GETTING_OFF -> {
                        view.routeSearchSettingPointIcon.setImageResource(R.drawable.route_plan_getting_off_ic_icon_small)
                    }
                    else -> {}
                }
                view.routeSearchSettingPointCheck.visibility = View.INVISIBLE
                view.root.isClickable = false
                return view.root
            }

            // The remaining rows show the via icon when isPassing is true and the goal icon
            // otherwise.
            if (getItem(position)?.isPassing == true) {
                view.routeSearchSettingPointIcon.setImageResource(R.drawable.contents_ic_route_detail_via)
            } else {
                view.routeSearchSettingPointIcon.setImageResource(R.drawable.contents_ic_route_detail_goal)
            }

            view.routeSearchSettingPointCheck.visibility = View.VISIBLE
            view.routeSearchSettingPointCheck.isChecked = getItem(position)?.isSide ?: false
            view.routeSearchSettingPointLineTop.visibility = View.VISIBLE
            // The click listener runs after the checkbox has toggled, so isChecked already holds
            // the new value that is copied onto the item.
            view.routeSearchSettingPointCheck.setOnClickListener {
                getItem(position)?.isSide = view.routeSearchSettingPointCheck.isChecked
            }
            // A tap anywhere on the row is forwarded to the checkbox, so the same listener updates
            // the item.
            view.root.setOnClickListener { view.routeSearchSettingPointCheck.performClick() }

            return view.root
        }

        /**
         * Returning false for every position keeps the list from treating rows as selectable;
         * input reaches the rows only through the listeners set in getView.
         */
        override fun isEnabled(position: Int): Boolean {
            return false
        }
    }
}
