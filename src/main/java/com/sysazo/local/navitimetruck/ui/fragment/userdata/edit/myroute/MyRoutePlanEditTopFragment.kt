/*
 * Lists the user's my route plans in edit mode and sends taps to the edit screen through the map
 * activity's user data handler. Tapping a row opens that plan for editing. Tapping the footer
 * starts a plan only when route logging is enabled in the data manager and fewer than 30 templates
 * are stored; otherwise a toast explains why.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute

import android.os.Bundle
import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast

class MyRoutePlanEditTopFragment : AbstractMyRoutePlanListFragment() {
    override fun isEditMode(): Boolean = true

    override fun getTitleResId(): Int = R.string.user_data_my_route_plan_modify_top_title

    override fun getJapaneseScreenName(): String = JAPANESE_TAG

    override fun getScreenName(): String = TAG

    override fun isLimitedWhileDrivingPage(): Boolean = true

    override fun onListItemClick(editItem: MyRoutePlan) {
        mapActivity?.userDataActionHandler
                ?.showMyRoutePlanEdit(editItem, true)
    }

    override fun onListFooterClick() {
        val dataManager = mapActivity?.dataManager
        if (dataManager != null && dataManager.isRouteLogEnabled) {
            // Myルートプランの作成限度数に達しているか
            if (UserDataDBAccessor.getInstance(context).countRoutePlanTemplates() >= 30) {
                TruckToast.show(activity,
                        getString(R.string.user_data_my_route_plan_limit_message),
                        TruckToast.Duration.LENGTH_SHORT)
            } else {
                // Passes no plan, unlike the row tap, which passes the tapped one.
                mapActivity?.userDataActionHandler?.showMyRoutePlanEdit(
                        null, true)
            }
        } else {
            TruckToast.show(activity,
                    getString(R.string.user_data_my_route_plan_no_sync_message),
                    TruckToast.Duration.LENGTH_LONG)
        }
    }

    companion object {
        const val TAG: String = "MyRoutePlanEditTopFragment"
        const val JAPANESE_TAG: String = "Myルートプラン編集トップ画面"

        /**
         * The arguments bundle is empty but still set, so later getArguments calls get a non-null
         * bundle.
         */
        fun newInstance(): MyRoutePlanEditTopFragment {
            val fragment = MyRoutePlanEditTopFragment()
            val args = Bundle()
            fragment.setArguments(args)
            return fragment
        }
    }
}
