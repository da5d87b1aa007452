/*
 * Looks up an address for a MySpot and builds the route point from the result, then hands it to
 * the fragment's showNextPage. onStart shows the progress dialog kept in the fragment's
 * progressDialog field, and both result callbacks dismiss it before checking that the fragment is
 * still resumed, so no page opens on a paused fragment.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail

import com.sysazo.contents.action.userdata.MySpotAddressSearch
import com.sysazo.contents.data.gson.spot.address.Address
import com.sysazo.contents.data.internal.route.point.RoutePointCreator
import com.sysazo.contents.data.internal.userdata.MySpot
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.general.ProgressDialogFragment

/**
 * 住所検索結果のコールバック
 */
internal class SearchResultListener(
    private val fragment: SpotDetailFragment,
    private val mySpot: MySpot
) : MySpotAddressSearch.AddressSearchListener {

    override fun onStart() {
        if (!fragment.isResumed) return

        fragment.progressDialog = ProgressDialogFragment.newInstance(
            fragment.getString(R.string.user_data_my_spot_setting_to_route_plan)
        )
        fragment.progressDialog?.showNow(fragment.childFragmentManager, "SpotDetailFragment")
    }

    override fun onSearchResult(address: Address?, updatedMySpot: MySpot) {
        fragment.progressDialog?.dismiss()
        if (!fragment.isResumed) return

        val point = if (address != null) {
            // A found address adds its code to the point; a null address builds the point from the
            // updated spot alone.
            RoutePointCreator.create(updatedMySpot, address.code)
        } else {
            RoutePointCreator.create(updatedMySpot)
        }
        fragment.showNextPage(point, updatedMySpot)
    }

    override fun onSearchFail() {
        fragment.progressDialog?.dismiss()
        if (!fragment.isResumed) return

        // On failure the original mySpot given at construction is used, not an updated one.
        val point = RoutePointCreator.create(mySpot)
        fragment.showNextPage(point, mySpot)
    }

}
