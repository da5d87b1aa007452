/*
 * Lets the user move a shared spot's position on a map and returns the result to the spot-edit
 * screen. Arguments from newInstance, plus any spot saved in onSaveInstanceState, are restored in
 * onCreate. The base map fragment asks this class for starting coordinates, the address name and
 * the registered state, and calls onSelectLocation when the user confirms a point.
 * onSelectLocation writes the point into the spot, clears its address and spot references and
 * shows a toast if the point moved, merges that into isModified, and navigates back through
 * showSpotShareSpotEdit. Address lookup is switched off by needsAddress returning false.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sysazo.contents.data.gson.spot.address.Address
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData
import com.sysazo.contents.data.internal.spot.ResultReturnData
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.AbstractUserDataEditMapFragment
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.util.AnyBundleSink

class SpotShareSpotEditPointSelectMapFragment: AbstractUserDataEditMapFragment() {
    
    private var spotData: SpotShareSpotData? = null
    private var originalSpotData: SpotShareSpotData? = null
    
    /**
     * getInt yields 0 for a missing key, so this is null only when arguments are absent, and then
     * onSelectLocation does not navigate.
     */
    private var groupId: Int? = null
    private var folderName: String = ""
    private var isOwner: Boolean = false
    private var ownerUserIconPath: String = ""
    private var otherFolderNames: ArrayList<String> = ArrayList()
    private var editor: String? = null
    /**
     * Starts from the value passed in and can only turn true here, never back to false.
     */
    private var isModified: Boolean = false
    
    private var isNew: Boolean = false
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            isNew = bundle.getBoolean(KEY_IS_NEW)
            // The nullable cast turns a missing key into null instead of an exception.
            spotData = bundle.getSerializable(KEY_SPOT_DATA) as SpotShareSpotData?
            originalSpotData = bundle.getSerializable(KEY_ORIGINAL_SPOT_DATA) as SpotShareSpotData?
            
            groupId = bundle.getInt(KEY_GROUP_ID)
            folderName = bundle.getString(KEY_GROUP_NAME, "")
            isOwner = bundle.getBoolean(KEY_IS_OWNER, false)
            ownerUserIconPath = bundle.getString(BUNDLE_KEY_OWNER_USER_ICON_PATH, "")
            otherFolderNames = bundle.getStringArrayList(KEY_OTHER_FOLDER_NAMES) ?: otherFolderNames
            editor = bundle.getString(KEY_EDITOR_NAME)
            isModified = bundle.getBoolean(KEY_IS_MODIFIED, false)
        }

        // Runs after the argument read so the saved spot, with any moved coordinates, replaces the
        // argument copy.
        savedInstanceState?.let {
            spotData = it.getSerializable(KEY_SAVED_SPOT_DATA) as SpotShareSpotData?
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.spot_share_spot_edit_point_select_map_fragment, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbar(view)?.setTitle(R.string.spot_share_edit_select_point_map_title)
    }
    
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps coordinate changes across recreation, since the arguments still hold the spot as
        // it was on entry.
        outState.putSerializable(KEY_SAVED_SPOT_DATA, spotData)
        AnyBundleSink.accept(this, outState)
    }

    override fun needsAddress(): Boolean {
        return false
    }
    
    /**
     * With address lookup off these ids return 0 instead of a view id from the layout.
     */
    override fun getAddressSearchProgressBarId(): Int {
        return 0
    }
    
    override fun getAddressSearchButtonId(): Int {
        return 0
    }
    
    /**
     * True whenever a spot exists, whatever its coordinates.
     */
    override fun isRegistered(): Boolean {
        return spotData != null
    }
    
    /**
     * Gives an empty string when there is no spot or no items.
     */
    override fun getAddressName(): String {
        return spotData?.getItems()?.addressName ?: ""
    }
    
    override fun getModifiedAddress(): Address? {
        return null
    }
    
    /**
     * Falls back in order: the spot's stored latitude, then the map's last location, then the
     * default navigation location, all in millisecond units; with no spot and no map fragment the
     * default is used.
     */
    override fun getLatitude(): Int {
        return spotData?.getItems()?.lat ?:
            MapFragmentHelper.find(activity)?.lastLocation?.latitudeMillSec ?:
            NaviSetting.getInstance(requireContext()).naviDefaultLocation.latitudeMillSec
    }
    
    override fun getLongitude(): Int {
        return spotData?.getItems()?.lon ?:
            MapFragmentHelper.find(activity)?.lastLocation?.longitudeMillSec ?:
            NaviSetting.getInstance(requireContext()).naviDefaultLocation.longitudeMillSec
    }
    
    /**
     * A fresh empty object; the result goes back through onSelectLocation instead.
     */
    override fun getResultReturnData(): ResultReturnData {
        return ResultReturnData()
    }
    
    override fun getRegistrationButtonId(): Int {
        return R.id.spot_share_spot_edit_point_select_button
    }
    
    /**
     * Missing coordinates compare as 0, so with no spot items a selection of lat 0, lon 0 counts
     * as unmoved; stored 100/200 against selected 100/201 counts as moved.
     */
    override fun onSelectLocation(lat: Int, lon: Int) {
        var isLocationModified = false
        if ((spotData?.getItems()?.lat ?: 0) == lat && (spotData?.getItems()?.lon ?: 0) == lon) {
            isLocationModified = false
        } else {
            isLocationModified = true
        }

        // Written even when unchanged, which has no effect in that case.
        spotData?.getItems()?.apply {
            this.lat = lat
            this.lon = lon
        }

        if (isLocationModified) {
            // The message names the button label for a new spot or for an existing one, depending
            // on isNew.
            TruckToast.show(activity, getString(R.string.spot_share_edit_coord_edit_completion_message, getString(if (isNew) R.string.spot_share_spot_edit_new_enter_button else R.string.spot_share_spot_edit_enter_button)), TruckToast.Duration.LENGTH_SHORT)

            // The old address and spot references no longer match the moved point
            spotData?.getItems()?.apply {
                addressCode = null
                spotCode = null
                nodeId = null
            }
        }
        // An earlier change keeps the flag true even if this point was not moved.
        isModified = isModified || isLocationModified

        // These checks come after the coordinates are written, so a missing group id or editor
        // leaves the spot updated but shows no edit screen.
        val data = spotData ?: return
        val intGroupId = groupId ?: return
        val stringEditor = editor ?: return
        mapActivity?.truckConnectActionHandler?.showSpotShareSpotEdit(isNew, data, intGroupId, folderName, isOwner, ownerUserIconPath, otherFolderNames, stringEditor, isModified, originalSpotData)
    }
    
    /**
     * Never reached for lookup work, as needsAddress returns false.
     */
    override fun onAddressSearchSuccess(address: Address, lat: Int, lon: Int) {
        // Do nothing.
    }
    
    /**
     * Shown when the base class reports that no address was found.
     */
    override fun onNoAddressError() {
        TruckToast.show(activity, R.string.user_data_address_no_address_error, TruckToast.Duration.LENGTH_SHORT)
    }
    
    override fun onAddressSearchError() {
        TruckToast.show(activity, R.string.user_data_my_spot_coord_edit_fault_message, TruckToast.Duration.LENGTH_SHORT)
    }
    
    override fun getJapaneseScreenName(): String {
        return JAPANESE_TAG
    }
    
    override fun getScreenName(): String {
        return TAG
    }
    
    override fun isLimitedWhileDrivingPage(): Boolean {
        return true
    }
    
    companion object {
        const val TAG = "SpotShareSpotEditPointSelectMapFragment"
        const val JAPANESE_TAG = "地点共有地点選択地図画面"
        private const val KEY_SPOT_DATA = "key_spot_data"
        private const val KEY_ORIGINAL_SPOT_DATA = "key_original_spot_data"
        private const val KEY_SAVED_SPOT_DATA = "key_saved_spot_data"
        private const val KEY_IS_NEW = "key_is_new"
        private const val KEY_GROUP_ID = "key_group_id"
        private const val KEY_GROUP_NAME = "key_group_name"
        private const val KEY_IS_OWNER = "key_is_owner"
        private const val BUNDLE_KEY_OWNER_USER_ICON_PATH = "bundle_key_owner_user_icon_path"
        private const val KEY_OTHER_FOLDER_NAMES = "key_other_folder_names"
        private const val KEY_EDITOR_NAME = "key_editor_name"
        private const val KEY_IS_MODIFIED = "key_is_modified"
        
        /**
         * Each key written here must match the one read in onCreate, or that field falls back to
         * its default.
         */
        fun newInstance(isNew: Boolean, spotData: SpotShareSpotData?, originalSpotData: SpotShareSpotData?, groupId: Int, folderName: String, isOwner: Boolean, ownerUserIconPath: String, otherFolderNames: ArrayList<String>, editorName: String, isModified: Boolean): SpotShareSpotEditPointSelectMapFragment {
            val fragment = SpotShareSpotEditPointSelectMapFragment()
            val bundle = Bundle()
            bundle.putBoolean(KEY_IS_NEW, isNew)
            bundle.putSerializable(KEY_SPOT_DATA, spotData)
            bundle.putSerializable(KEY_ORIGINAL_SPOT_DATA, originalSpotData)
            bundle.putInt(KEY_GROUP_ID, groupId)
            bundle.putString(KEY_GROUP_NAME, folderName)
            bundle.putBoolean(KEY_IS_OWNER, isOwner)
            bundle.putString(BUNDLE_KEY_OWNER_USER_ICON_PATH, ownerUserIconPath)
            bundle.putStringArrayList(KEY_OTHER_FOLDER_NAMES, otherFolderNames)
            bundle.putString(KEY_EDITOR_NAME, editorName)
            bundle.putBoolean(KEY_IS_MODIFIED, isModified)
            fragment.arguments = bundle
            return fragment
        }
    }
}
