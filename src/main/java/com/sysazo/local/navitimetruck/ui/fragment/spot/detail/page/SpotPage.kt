/*
 * Builds the detail page for a spot. It creates the managers that fill sections of the shared
 * AdditionalSpotData, including a DetailInfoManager that the point page lacks, chooses which of
 * them to run, and lists the row types for the adapter, including DETAIL_INFO. One shared listener
 * refreshes the whole list on every update and shows a connection-error toast on failure. Managers
 * are started from onViewCreated and cancelled from onViewDetached and onClear. Since the network
 * managers shown skip work once their state leaves UNKNOWN, a restart only retries unfinished
 * sections.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.page

import android.content.Context
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.spot.detail.AdditionalSpotData
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.manager.AbsSpotDetailManager
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.manager.AddressManager
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.manager.AroundLiveCameraManager
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.manager.AroundUnloadingSpotManager
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.manager.DetailInfoManager
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.manager.DisasterPreventionManager
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.manager.MySpotManager
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.manager.UpdateManagerListener
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.manager.WeatherManager
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.ViewHolderType
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailBasePage
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailContext
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailViewAdapter
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.util.MemberUtils

class SpotPage(
    context: Context?,
    sdContext: SpotDetailContext,
    data: AdditionalSpotData,
    index: Int,
    options: SpotSearchOptions
) : SpotDetailBasePage<AdditionalSpotData>(
    context,
    sdContext,
    data,
    index,
    options
) {

    /**
     * startManager and cancelManager walk this list in insertion order. Managers left out of it
     * are constructed but never started.
     */
    private val managerList: ArrayList<AbsSpotDetailManager> = ArrayList<AbsSpotDetailManager>()

    private val detailInfoManager: DetailInfoManager
    private val weatherManager: WeatherManager
    private val disasterPreventionManager: DisasterPreventionManager
    private val aroundLiveCameraManager: AroundLiveCameraManager
    private val aroundUnloadingSpotManager: AroundUnloadingSpotManager
    private val mySpotManager: MySpotManager
    private val addressManager: AddressManager

    init {
        // Every manager is given this single listener, so an update from any section triggers a
        // full list refresh.
        val listener = createUpdateManagerListener()
        detailInfoManager = DetailInfoManager(
            context,
            data,
            listener
        )
        weatherManager = WeatherManager(
            context,
            data,
            listener
        )
        disasterPreventionManager = DisasterPreventionManager(
            context,
            data,
            listener
        )
        aroundLiveCameraManager = AroundLiveCameraManager(
            context,
            data,
            listener
        )
        aroundUnloadingSpotManager = AroundUnloadingSpotManager(
            context,
            data,
            listener
        )
        mySpotManager = MySpotManager(
            context,
            data,
            listener
        )
        addressManager = AddressManager(
            context,
            data,
            listener
        )
        // Offline mode runs only the my-spot database lookup. Online mode runs DetailInfoManager
        // first, then the network sections, with the live camera added only when isTruckPro
        // passes. For example, an online member failing that check runs six managers, a passing
        // member seven, and offline one.
        if (isOfflineMode) {
            managerList.add(mySpotManager)
        } else {
            managerList.add(detailInfoManager)
            managerList.add(weatherManager)
            managerList.add(disasterPreventionManager)
            if (MemberUtils.isTruckPro(context)) {
                managerList.add(aroundLiveCameraManager)
            }
            managerList.add(aroundUnloadingSpotManager)
            managerList.add(mySpotManager)
            managerList.add(addressManager)
        }
    }

    private fun cancelManager() {
        for (manager in managerList) {
            manager.cancel()
        }
    }

    private fun createUpdateManagerListener(): UpdateManagerListener {
        return object : UpdateManagerListener {
            override fun onUpdate() {
                // Results that land after the detail screen has finished are ignored instead of
                // touching the list.
                if (spotDetailContext.isFinished) {
                    return
                }
                notifyDataSetChanged()
            }

            override fun onFail() {
                // With a null context, the failure is not shown.
                context?.let { context ->
                    val message = context.resources.getString(R.string.common_connection_error)
                    TruckToast.show(
                        context,
                        message,
                        TruckToast.Duration.LENGTH_SHORT
                    )
                }
            }
        }
    }

    private fun startManager() {
        for (manager in managerList) {
            manager.start()
        }
    }

    override fun createAdapter(): SpotDetailViewAdapter<*> {
        // Rows appear in this order. DETAIL_INFO sits between SPOT_SHARE_INFO and UNLOADING_SPOT,
        // and AROUND_LIVECAMERA is gated by the same isTruckPro check used for its manager in
        // init.
        val dataList = ArrayList<ViewHolderType>().apply {
            add(ViewHolderType.HEADER)
            add(ViewHolderType.DISASTER_PREVENTION)
            add(ViewHolderType.MORE_INFO)
            add(ViewHolderType.COMMUNITY_SPOT_INFO)
            add(ViewHolderType.MY_SPOT_INFO)
            add(ViewHolderType.SPOT_SHARE_INFO)
            add(ViewHolderType.DETAIL_INFO)
            add(ViewHolderType.UNLOADING_SPOT)
            if (MemberUtils.isTruckPro(context)) {
                add(ViewHolderType.AROUND_LIVECAMERA)
            }
            add(ViewHolderType.FOOTER)
        }
        return SpotPageAdapter(
            this,
            dataList
        )
    }

    override fun onClear() {
        super.onClear()
        // Stops pending manager work once the page is cleared.
        cancelManager()
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // Every view creation calls start on each listed manager, and each manager checks its own
        // state before fetching.
        startManager()
    }

    override fun onViewDetached() {
        super.onViewDetached()
        // Stops pending manager work when the view detaches. Network requests cancelled here stay
        // UNKNOWN and are sent again on the next onViewCreated.
        cancelManager()
    }

    /**
     * The list must be non-null, because the list!! passed to the superclass throws
     * NullPointerException on null. createAdapter always passes a built list.
     */
    class SpotPageAdapter(page: SpotPage, list: ArrayList<ViewHolderType>?) :
        SpotDetailViewAdapter<SpotPage>(
            page,
            list!!
        )
}
