/*
 * Turns the result of a spot check into a route point and passes it, with the edited MySpot, to
 * the owning SpotDetailFragment's showNextPage. onStart shows a progress dialog stored in the
 * fragment's progressDialog field, and each result callback dismisses it first. When the data does
 * not match, or the check fails, provId and spotId are cleared on updatedMySpot itself, so that
 * same mutated object goes to RoutePointCreator.create and showNextPage.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail

import com.sysazo.contents.action.userdata.SpotCheck
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.internal.route.point.RoutePointCreator
import com.sysazo.contents.data.internal.userdata.MySpot
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.general.ProgressDialogFragment

/**
 * スポット照合結果のリスナ
 */
internal class CheckResultListener(
    private val fragment: SpotDetailFragment,
    private val updatedMySpot: MySpot
) : SpotCheck.CheckListener {

    override fun onStart() {
        // Returning here leaves progressDialog as it was, so the later dismiss calls act on
        // whatever dialog the fragment already held.
        if (!fragment.isResumed) return

        fragment.progressDialog = ProgressDialogFragment.newInstance(
            fragment.getString(R.string.user_data_my_spot_setting_to_route_plan)
        )
        fragment.progressDialog?.showNow(fragment.childFragmentManager, "SpotDetailFragment")
    }

    override fun onCheckResult(spot: Spot, isEqual: Boolean) {
        // ダイアログを消す
        fragment.progressDialog?.dismiss()
        // Dismissing comes before this check so a dialog shown earlier is removed even if the
        // fragment has since left the resumed state.
        if (!fragment.isResumed) return

        val point = if (isEqual) {
            // 受信したデータと一致したものはスポットIDを使う
            RoutePointCreator.create(updatedMySpot)
        } else {
            // 一致しないものはスポットIDを渡さない
            updatedMySpot.provId = null
            updatedMySpot.spotId = null
            RoutePointCreator.create(updatedMySpot)
        }
        fragment.showNextPage(point, updatedMySpot)
    }

    override fun onCheckFail() {
        fragment.progressDialog?.dismiss()
        if (!fragment.isResumed) return

        // A failed check is handled like a mismatch, so the route point carries no IDs.
        updatedMySpot.provId = null
        updatedMySpot.spotId = null
        val point = RoutePointCreator.create(updatedMySpot)
        fragment.showNextPage(point, updatedMySpot)
    }

}
