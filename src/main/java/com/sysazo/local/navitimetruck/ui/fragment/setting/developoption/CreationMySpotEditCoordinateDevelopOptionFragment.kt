/*
 * Shows a developer-option screen where the user pans the map to pick the centre of an area for
 * generating My spots. newInstance puts the generation settings and a starting centre into the
 * arguments, onCreate copies them into fields, and onViewCreated moves the map to that centre.
 * When the submit button is tapped, the current map centre is read. Every stored setting is then
 * passed, unchanged and together with those new coordinates, to the activity's
 * settingActionHandler.showCreationMySpotDevelopOption.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.developoption

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.MySpotCreationCenterCoordinateBinding
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapFragmentHelper

class CreationMySpotEditCoordinateDevelopOptionFragment : BaseFragment() {
    companion object {
        private const val TAG = "CreationMySpotEditCoordinateDevelopOptionFragment"
        private const val JAPANESE_TAG = "My地点生成位置指定開発者オプション画面"

        private const val AREA_RADIUS_KEY = "area_radius_key"
        private const val NUMBER_TO_GENERATE_KEY = "number_to_generate_key"
        private const val FOLDER_NAME_KEY = "folder_name_key"
        private const val FOLDER_ID_KEY = "folder_id_key"
        private const val IS_EXTENSION_MY_FOLDER_KEY = "is_extension_my_folder_key"
        private const val MY_SPOT_PREFIX_KEY = "my_spot_prefix_key"
        private const val CENTER_LAT_KEY = "center_lat_key"
        private const val CENTER_LON_KEY = "center_lon_key"

        /**
         * All parameters go into the arguments bundle so that they survive re-creation of the
         * fragment; centerLat and centerLon set the first map position shown, not the final one.
         */
        fun newInstance(
                areaRadius: Int,
                numberToGenerate: Int,
                folderName: String,
                folderId: String,
                isExtensionMyFolder: Boolean,
                prefix: String,
                centerLat: Int,
                centerLon: Int): CreationMySpotEditCoordinateDevelopOptionFragment =
                CreationMySpotEditCoordinateDevelopOptionFragment().apply {
                    arguments = Bundle().apply {
                        putInt(AREA_RADIUS_KEY, areaRadius)
                        putInt(NUMBER_TO_GENERATE_KEY, numberToGenerate)
                        putString(FOLDER_NAME_KEY, folderName)
                        putString(FOLDER_ID_KEY, folderId)
                        putBoolean(IS_EXTENSION_MY_FOLDER_KEY, isExtensionMyFolder)
                        putString(MY_SPOT_PREFIX_KEY, prefix)
                        putInt(CENTER_LAT_KEY, centerLat)
                        putInt(CENTER_LON_KEY, centerLon)
                    }
                }
    }

    /**
     * The value -1 marks a number that was missing or not positive in the arguments. The three
     * lateinit strings are set only when arguments exist, so the fragment must be built with
     * newInstance before the submit button reads them.
     */
    private lateinit var binding: MySpotCreationCenterCoordinateBinding
    private var areaRadius: Int = -1
    private var numberToGenerate: Int = -1
    private lateinit var saveFolderName: String
    private lateinit var saveFolderId: String
    private var isExtensionMyFolder: Boolean = false
    private lateinit var mySpotPrefix: String
    private var centerLat: Int = -1
    private var centerLon: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for an absent key, so only values above zero replace the -1
        // defaults. For example, a centerLat argument of 0 or -5 leaves centerLat at -1, and that
        // -1 is still passed to NTGeoLocation when the view is created.
        arguments?.let { bundle ->
            if (bundle.getInt(AREA_RADIUS_KEY) > 0) {
                areaRadius = bundle.getInt(AREA_RADIUS_KEY)
            }
            if (bundle.getInt(NUMBER_TO_GENERATE_KEY) > 0) {
                numberToGenerate = bundle.getInt(NUMBER_TO_GENERATE_KEY)
            }
            // Missing strings fall back to fixed values: a default folder name, folder id "0", and
            // an empty prefix.
            saveFolderName = bundle.getString(FOLDER_NAME_KEY) ?: "未分類"
            saveFolderId = bundle.getString(FOLDER_ID_KEY) ?: "0"
            isExtensionMyFolder = bundle.getBoolean(IS_EXTENSION_MY_FOLDER_KEY)
            mySpotPrefix = bundle.getString(MY_SPOT_PREFIX_KEY) ?: ""
            if (bundle.getInt(CENTER_LAT_KEY) > 0) {
                centerLat = bundle.getInt(CENTER_LAT_KEY)
            }
            if (bundle.getInt(CENTER_LON_KEY) > 0) {
                centerLon = bundle.getInt(CENTER_LON_KEY)
            }
        }
        setFragmentRemoved(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MySpotCreationCenterCoordinateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setToolbar(view)?.setTitle(resources.getString(R.string.setting_navi_developer_creation_my_spot_title))

        // Without a map helper the method returns here, so the map is not moved and the submit
        // button gets no click listener.
        val handler = MapFragmentHelper.find(activity) ?: return

        handler.setMapDisplayMode(MapDisplayMode.DEFAULT)
        // Sets the starting centre from the arguments; the user then pans the map to choose the
        // final centre.
        handler.setMapCenterLocation(NTGeoLocation(centerLat, centerLon), false)
        binding.submitButton.setOnClickListener {
            // The centre is read when the button is tapped, not during setup, so it reflects
            // wherever the user has moved the map.
            val centerGeoLocation = handler.mapCenterLocation
            // If mapActivity or its settingActionHandler is null, the tap does nothing; otherwise
            // only the centre coordinates differ from the values this fragment received.
            mapActivity?.settingActionHandler?.showCreationMySpotDevelopOption(
                    areaRadius,
                    numberToGenerate,
                    saveFolderName,
                    saveFolderId,
                    isExtensionMyFolder,
                    mySpotPrefix,
                    centerGeoLocation.latitudeMillSec,
                    centerGeoLocation.longitudeMillSec)
        }

    }

    override fun getJapaneseScreenName(): String = JAPANESE_TAG

    override fun getScreenName(): String = TAG

}
