/*
 * Lets the user tap a map position for a community spot being created or edited, then hands
 * control back to the spot edit screen. newInstance packs the whole edit state into the fragment
 * arguments, and onCreate unpacks it; a saved instance state replaces only the spot data. A tap in
 * onSelectLocation writes the new coordinates into the spot and clears its address, spot and node
 * codes when the position moved. It then reopens the edit screen with the updated state, while
 * back navigation reopens it with the state as it stands. getLatitude and getLongitude fall back
 * from the spot's coordinates to the last known map location and then to the default navigation
 * location.
 */
package com.sysazo.local.navitimetruck.ui.fragment.communityspot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sysazo.contents.data.gson.spot.address.Address
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotData
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotGroupResult
import com.sysazo.contents.data.internal.spot.ResultReturnData
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.AbstractUserDataEditMapFragment
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.util.AnyBundleSink

/**
 * 地点共有地点選択地図画面
 */
class CommunitySpotEditPointSelectMapFragment : AbstractUserDataEditMapFragment(), OnBackPressedListener {

    companion object {
        const val TAG = "SpotShareSpotEditPointSelectMapFragment"
        const val JAPANESE_TAG = "地点共有地点選択地図画面"

        private const val KEY_IS_NEW = "key_is_new"
        private const val KEY_SPOT_DATA = "key_spot_data"
        private const val KEY_SAVED_SPOT_DATA = "key_saved_spot_data"
        private const val KEY_ORIGINAL_SPOT_DATA = "key_original_spot_data"
        private const val KEY_EXISTS_SPOT_LIST = "key_exists_spot_list"
        private const val KEY_GROUP_DATA = "key_group_data"
        private const val KEY_SPOT_SEARCH_OPTIONS = "key_spot_search_options"
        private const val KEY_IS_MODIFIED = "key_is_modified"

        /**
         * All edit state travels in the arguments Bundle, so it is rebuilt when the system
         * recreates the fragment; spotData, originalSpotData and options may be null.
         */
        fun newInstance(isNew: Boolean,
                        spotData: CommunitySpotData?,
                        originalSpotData: CommunitySpotData?,
                        existsSpotList: ArrayList<CommunitySpotData>,
                        groupData: CommunitySpotGroupResult,
                        options: SpotSearchOptions? = null,
                        isModified: Boolean): CommunitySpotEditPointSelectMapFragment {
            return CommunitySpotEditPointSelectMapFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_IS_NEW, isNew)
                    putSerializable(KEY_SPOT_DATA, spotData)
                    putSerializable(KEY_ORIGINAL_SPOT_DATA, originalSpotData)
                    putSerializable(KEY_EXISTS_SPOT_LIST, existsSpotList)
                    putSerializable(KEY_GROUP_DATA, groupData)
                    putSerializable(KEY_SPOT_SEARCH_OPTIONS, options)
                    putBoolean(KEY_IS_MODIFIED, isModified)
                }
            }
        }
    }

    /**
     * These fields mirror the newInstance arguments and are passed back unchanged to
     * showCommunitySpotEdit, except spotData and isModified, which a tap can change.
     */
    private var isNew = false
    private var spotData: CommunitySpotData? = null
    private var originalSpotData: CommunitySpotData? = null
    private lateinit var existsSpotList: ArrayList<CommunitySpotData>
    private lateinit var groupData: CommunitySpotGroupResult
    private var options: SpotSearchOptions? = null
    private var isModified = false

    override fun getRegistrationButtonId(): Int = R.id.community_spot_edit_point_select_button

    override fun getAddressSearchButtonId(): Int = 0

    override fun getAddressSearchProgressBarId(): Int = 0

    /**
     * An empty string is returned while no spot exists yet.
     */
    override fun getAddressName(): String = spotData?.getItems()?.addressName ?: ""

    override fun getModifiedAddress(): Address? = null

    /**
     * Example: with no spot data and no map location found, the latitude comes from the default
     * navigation location in NaviSetting.
     */
    override fun getLatitude(): Int = spotData?.getItems()?.lat ?: (
                MapFragmentHelper.find(activity)?.lastLocation?.latitudeMillSec
                        ?: NaviSetting.getInstance(requireContext()).naviDefaultLocation.latitudeMillSec)

    override fun getLongitude(): Int = spotData?.getItems()?.lon ?: (
                MapFragmentHelper.find(activity)?.lastLocation?.longitudeMillSec
                        ?: NaviSetting.getInstance(requireContext()).naviDefaultLocation.longitudeMillSec)

    override fun getResultReturnData(): ResultReturnData = ResultReturnData()

    /**
     * Counts as registered as soon as a spot object exists; after any tap this is true, because
     * onSelectLocation creates one when missing.
     */
    override fun isRegistered(): Boolean {
        return spotData != null
    }

    override fun getScreenName(): String {
        return TAG
    }

    override fun getJapaneseScreenName(): String {
        return JAPANESE_TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            isNew = getBoolean(KEY_IS_NEW)
            // The nullable cast lets a new spot arrive as null.
            spotData = getSerializable(KEY_SPOT_DATA) as CommunitySpotData?
            originalSpotData = getSerializable(KEY_ORIGINAL_SPOT_DATA) as CommunitySpotData?
            existsSpotList = getSerializable(KEY_EXISTS_SPOT_LIST) as ArrayList<CommunitySpotData>
            groupData = getSerializable(KEY_GROUP_DATA) as CommunitySpotGroupResult
            // The safe cast yields null when options were not given.
            options = getSerializable(KEY_SPOT_SEARCH_OPTIONS) as? SpotSearchOptions
            isModified = getBoolean(KEY_IS_MODIFIED, false)
        }
        // A saved spot replaces the argument value, so coordinates tapped before recreation are
        // kept.
        savedInstanceState?.apply {
            spotData = getSerializable(KEY_SAVED_SPOT_DATA) as CommunitySpotData?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.community_spot_edit_point_select_map_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar back arrow goes through onBackPressed, so it returns to the edit screen the
        // same way the system back key does.
        setToolbar(view).also {
            it?.setTitle(R.string.spot_share_edit_select_point_map_title)
            it?.addBackNavigation { onBackPressed() }
        }
    }

    override fun onAddressSearchSuccess(address: Address, lat: Int, lon: Int) {}

    override fun onAddressSearchError() {
        TruckToast.show(activity, R.string.user_data_my_spot_coord_edit_fault_message, TruckToast.Duration.LENGTH_SHORT)
    }

    override fun onNoAddressError() {
        TruckToast.show(activity, R.string.user_data_address_no_address_error, TruckToast.Duration.LENGTH_SHORT)
    }

    override fun onSelectLocation(lat: Int, lon: Int) {
        // With no spotData, a new spot of the group is started here, as the edit screen does, so
        // its old position counts as 0/0 and almost any tap counts as a change.
        if (spotData == null) {
            spotData = CommunitySpotData().apply { groupId = groupData.groupId }
        }
        // Example: a freshly created spot has no coordinates, so old is 0/0 and a tap at
        // 128000/503000 gives isChanged true.
        val oldLat = spotData?.getItems()?.lat ?: 0
        val oldLon = spotData?.getItems()?.lon ?: 0
        val isChanged = if (oldLat == lat && oldLon == lon) false else true
        spotData?.getItems()?.apply {
            this.lat = lat
            this.lon = lon
        }
        // The toast names the enter button as it is labelled on the edit screen, which differs for
        // new and existing spots.
        if (isChanged) {
            TruckToast
                    .show(activity, getString(R.string.spot_share_edit_coord_edit_completion_message,
                            getString(if (isNew) R.string.community_spot_edit_new_enter_button else R.string.community_spot_edit_enter_button)), TruckToast.Duration.LENGTH_SHORT)
            // After a move the address, spot and node codes are cleared, so the edit screen
            // receives the spot without them.
            spotData?.getItems()?.apply {
                addressCode = null
                spotCode = null
                nodeId = null
            }
        }
        // The flag only ever turns on: tapping back onto the original point does not clear a
        // change made by an earlier tap.
        isModified = isModified || isChanged
        // The fragment is marked as removed before the edit screen is shown, and the same existing
        // list, group data and options are handed back.
        spotData?.let { data ->
            setFragmentRemoved(true)
            mapActivity?.truckConnectActionHandler?.apply {
                showCommunitySpotEdit(isNew, data, originalSpotData, existsSpotList, groupData, options, isModified, false)
            }
        }
    }

    /**
     * Returns true to report the back press as handled; spotData may still be null here if the
     * user never tapped.
     */
    override fun onBackPressed(): Boolean {
        setFragmentRemoved(true)
        mapActivity?.truckConnectActionHandler?.apply {
            showCommunitySpotEdit(isNew, spotData, originalSpotData, existsSpotList, groupData, options, isModified, false)
        }
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the spot data is saved; the other fields are restored from the arguments in
        // onCreate.
        outState.putSerializable(KEY_SAVED_SPOT_DATA, spotData)
        AnyBundleSink.accept(this, outState)
    }

    override fun needsAddress(): Boolean {
        return false
    }

    override fun isLimitedWhileDrivingPage(): Boolean {
        return true
    }


}
