/*
 * Lists saved route plans in non-edit mode and, after the user confirms a choice, loads the chosen
 * plan into the route search, using its first spot as the start point and the rest as via points.
 * onListItemClick remembers the plan and shows a confirmation dialog under a request code.
 * onClickDialogFragment acts only on that code with RESULT_OK, writes the points through the map
 * activity's data manager, returns to the previous page and shows a toast. onRemoveView closes the
 * dialog if it is still attached.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.parts

import android.app.Activity
import android.os.Bundle
import com.sysazo.consts.route.RoutePointType
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.contents.data.internal.route.point.RoutePointCreator
import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.AbstractMyRoutePlanListFragment
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast

class MyRoutePlanListFragment : AbstractMyRoutePlanListFragment() {

    /**
     * Holds the confirmation dialog shown on item click so that onRemoveView can dismiss it.
     */
    private var deleteConfirmDialog: AlertDialogFragment? = null
    /**
     * Set before the dialog is shown and read when its result arrives.
     */
    private var selectedMyRoutePlan: MyRoutePlan? = null

    override fun getScreenName() = TAG
    override fun getJapaneseScreenName() = JAPANESE_TAG
    override fun getTitleResId() = R.string.user_data_my_route_plan_manage_top_title
    override fun isEditMode() = false
    override fun onListFooterClick() {}

    override fun onListItemClick(item: MyRoutePlan) {
        selectedMyRoutePlan = item
        deleteConfirmDialog = AlertDialogFragment.createBuilder()
            .setMessageResId(R.string.route_search_top_apply_my_route_plan_confirm_message)
            .setPositiveResId(R.string.common_text_ok)
            .setNegativeResId(R.string.common_text_cancel)
            .create() as AlertDialogFragment
        showDialogFragment(deleteConfirmDialog, REQUEST_CODE_SELECT_MY_ROUTE_PLAN)
    }

    override fun onClickDialogFragment(dialogFragment: BaseDialogFragment, requestCode: Int, resultCode: Int) {
        if (requestCode == REQUEST_CODE_SELECT_MY_ROUTE_PLAN && resultCode == Activity.RESULT_OK) {
            // If the conversion returns null, the loading is skipped and the error toast is shown
            // instead.
            MyRoutePlan.convertToMyRouteSpotList(selectedMyRoutePlan?.routeParameter)?.let {
                var myStartLocation: IRoutePoint?
                myStartLocation = null
                val viaPoints = ArrayList<MasterViaPoint>()
                // The spot for which indexOf reports 0 becomes the start; each other spot is
                // wrapped as a MasterViaPoint in list order.
                for (myRoutePlanSpot in it) {
                    if (it.indexOf(myRoutePlanSpot) == 0) {
                        myStartLocation = myRoutePlanSpot
                    } else {
                        viaPoints.add(MasterViaPoint(myRoutePlanSpot))
                    }
                }

                // When the spot list is empty no start is found, and the current location is used
                // instead.
                if (myStartLocation == null) {
                    myStartLocation = RoutePointCreator.createMyLocation(context)
                }

                mapActivity?.dataManager?.routePoint?.setRoutePoint(
                    context,
                    RoutePointType.START,
                    myStartLocation
                )
                // All via points are passed together under VIA_1, the first via slot.
                mapActivity?.dataManager?.routePoint?.setRoutePoint(
                    context,
                    RoutePointType.VIA_1,
                    viaPoints
                )

                // Back navigation happens before the success toast, which is shown on the
                // activity.
                mapActivity?.actionHandler?.backPage()

                TruckToast.show(
                    activity,
                    R.string.route_search_top_load_from_my_route_plan,
                    TruckToast.Duration.LENGTH_SHORT
                )
            } ?: run {
                TruckToast.show(
                    activity,
                    R.string.route_search_top_load_from_my_route_plan_error,
                    TruckToast.Duration.LENGTH_SHORT
                )
            }
        }
    }

    override fun onRemoveView() {
        super.onRemoveView()

        if (deleteConfirmDialog?.isAdded == true) {
            deleteConfirmDialog?.dismiss()
        }
    }

    companion object {

        const val TAG = "MyRoutePlanListFragment"
        const val JAPANESE_TAG = "Myルートプランリスト画面"

        private const val REQUEST_CODE_SELECT_MY_ROUTE_PLAN: Int = 1

        /**
         * Creates the fragment with an empty arguments bundle.
         */
        fun newInstance(): MyRoutePlanListFragment {
            val args = Bundle()
            val fragment = MyRoutePlanListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
