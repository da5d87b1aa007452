/*
 * Shows and edits the map display settings. onViewCreated reads the current values into the rows;
 * a single onClick handler then flips switches or opens choice dialogs, and onClickDialogFragment
 * applies the chosen item. The regulation, turn-restriction and VICS rows are gated on isMember:
 * they start unchecked for non-members, and a click opens an introduction dialog instead. Swept
 * path, landmark, map colour and font size go through MapSettingsHelper rather than MapSetting.
 * onViewCreated must finish before any click arrives, because it assigns the lateinit views and
 * isMember that the handlers read.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.mapdisplay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import android.widget.TextView

import com.sysazo.consts.app.InductionType
import com.sysazo.consts.map.MapColor
import com.sysazo.consts.map.MapFontSize
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ListDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.map.MapDataType
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.helper.MapSettingsHelper
import com.sysazo.map.setting.MapSetting
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.util.MemberUtils

import java.util.ArrayList

/**
 * 地図設定画面
 */
class SettingMapDisplayFragment : BaseFragment(), View.OnClickListener {
    private var betaSetting: Boolean = false
    /**
     * Assigned in onViewCreated and used by the VICS and regulation branches of onClick to start
     * or stop the matching map updates.
     */
    private lateinit var mapFragmentHelper: MapFragmentHelper

    private lateinit var roadRegulationCheckBox: Switch
    private lateinit var turnRestrictionCheckBox: Switch
    private lateinit var vicsInformationCheckBox: Switch
    private lateinit var sweptPathCheckBox: Switch
    private lateinit var landmarkCheckBox: Switch

    private lateinit var spotIconSetting: Button

    private lateinit var mapColorSetting: View
    private lateinit var mapColorText: TextView

    private lateinit var mapFontSizeSetting: View
    private lateinit var mapFontSizeText: TextView

    /**
     * Built on first use in MapColor.values() order, so a dialog index maps straight back to an
     * entry here; picking index 1, for example, yields the second enum's showName.
     */
    private val mapColorList by lazy {
        MapColor.values().map {
            it.showName
        } as ArrayList<String>
    }


    /**
     * Same index contract as mapColorList, using MapFontSize.values() order for the font-size
     * dialog.
     */
    private val mapFontSizeList by lazy {
        MapFontSize.values().map {
            it.showName
        } as ArrayList<String>
    }

    /**
     * Resolved from the host activity on first access, which happens in onViewCreated when the
     * colour and font-size texts are filled in.
     */
    private val mapSettingHelper: MapSettingsHelper by lazy {
        MapSettingsHelper.find(activity)
    }

    private val mapFragmentRouteHelper: MapRouteHelper? by lazy {
        MapRouteHelper.find(activity)
    }

    /**
     * Set once in onViewCreated from MemberUtils.isTruckPro and read by every member-gated branch
     * of onClick, so a membership change takes effect only after the view is rebuilt.
     */
    private var isMember: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.setting_map_display_fragment_layout, container, false)
    }

    /**
     * Pairs with drawerLock in onViewCreated so the drawer is usable again once this screen is
     * removed.
     */
    override fun onRemoveView() {
        super.onRemoveView()
        mapActivity?.actionHandler?.drawerUnLock()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If no MapFragmentHelper is found, setup stops here, before any click listener is
        // registered, so the handlers that read the lateinit fields can never be reached from
        // these rows.
        mapFragmentHelper = MapFragmentHelper.find(activity) ?: return
        val context = context ?: return

        setToolbar(view)?.apply {
            setTitle(R.string.map_menu_navigation_map_setting)
        }

        // Locks the drawer while this settings screen is shown; onRemoveView undoes this.
        mapActivity?.actionHandler?.drawerLock()
        isMember = MemberUtils.isTruckPro(context)
        // 道路規制情報の表示設定
        view.findViewById<View>(R.id.map_display_setting_regulation).let { roadRegulationSetting ->
            roadRegulationSetting.setOnClickListener(this)
            // Non-members see the title disabled, but the row keeps its click listener so a tap
            // can still show the introduction dialog.
            roadRegulationSetting.findViewById<TextView>(R.id.map_display_setting_regulation_title).apply {
                text = resources.getString(R.string.setting_map_display_road_regulation_setting)
                isEnabled = isMember
            }
            roadRegulationSetting.findViewById<View>(R.id.map_display_setting_regulation_check_box).let {
                roadRegulationCheckBox = it as Switch
                // The stored preference is shown only for members; a non-member always sees the
                // switch off, whatever MapSetting holds.
                roadRegulationCheckBox.isChecked =
                    if (isMember) MapSetting.getInstance(context).isMapRegulationInfoEnabled else false
            }
        }
        // 通行禁止の表示設定
        view.findViewById<View>(R.id.map_display_setting_turn_restriction).let { mapTurnRestrictionSetting ->
            mapTurnRestrictionSetting.setOnClickListener(this)
            mapTurnRestrictionSetting.findViewById<TextView>(R.id.map_display_setting_turn_restriction_title).apply {
                text = resources.getString(R.string.setting_map_display_turn_restriction_setting)
                isEnabled = isMember
            }
            mapTurnRestrictionSetting.findViewById<View>(R.id.map_display_setting_turn_restriction_check_box).let {
                turnRestrictionCheckBox = it as Switch
                turnRestrictionCheckBox.isChecked =
                    if (isMember) MapSetting.getInstance(context).isMapTurnRestrictionEnabled else false
            }
        }
        // VICS情報の表示設定
        view.findViewById<View>(R.id.map_display_setting_vics).let { vicsSetting ->
            vicsSetting.setOnClickListener(this)
            vicsSetting.findViewById<TextView>(R.id.map_display_setting_vics_title).apply {
                text = resources.getString(R.string.setting_map_display_vics_information_setting)
                isEnabled = isMember
            }
            vicsSetting.findViewById<View>(R.id.map_display_setting_vics_check_box).let {
                vicsInformationCheckBox = it as Switch
                vicsInformationCheckBox.isChecked =
                    if (isMember) MapSetting.getInstance(context).isMapTrafficInfoEnabled else false
            }
        }

        // In beta-test mode the three traffic rows and their section are hidden. Both branches set
        // visibility explicitly, so each call leaves a known state.
        if (NaviSetting.getInstance(context).isBetaTestEnabled) {
            view.findViewById<View>(R.id.map_display_setting_regulation).visibility = View.GONE
            view.findViewById<View>(R.id.map_display_setting_turn_restriction).visibility = View.GONE
            view.findViewById<View>(R.id.map_display_setting_vics).visibility = View.GONE
            view.findViewById<View>(R.id.map_display_setting_traffic_information_section).visibility = View.GONE
        } else {
            view.findViewById<View>(R.id.map_display_setting_regulation).visibility = View.VISIBLE
            view.findViewById<View>(R.id.map_display_setting_turn_restriction).visibility = View.VISIBLE
            view.findViewById<View>(R.id.map_display_setting_vics).visibility = View.VISIBLE
            view.findViewById<View>(R.id.map_display_setting_traffic_information_section).visibility = View.VISIBLE
        }
        // スポットアイコンの設定
        spotIconSetting = view.findViewById(R.id.map_display_setting_spot_icon)
        spotIconSetting.setOnClickListener(this)

        // 地図カラー
        mapColorSetting = view.findViewById(R.id.map_display_setting_map_color)
        mapColorSetting.setOnClickListener(this)
        mapColorText = mapColorSetting.findViewById(R.id.map_display_setting_map_color_value)
        // Reads the stored palette mode and shows its display name; onClick later finds the
        // checked dialog item by looking this text up again.
        mapColorText.text = MapColor.showNameOfMode(mapSettingHelper.getMapPaletteMode())

        // 地図文字サイズ
        mapFontSizeSetting = view.findViewById(R.id.map_display_setting_map_font_size)
        mapFontSizeSetting.setOnClickListener(this)
        mapFontSizeText = mapFontSizeSetting.findViewById(R.id.map_display_setting_map_font_size_value)
        // Like the colour row, the displayed name is the only link between the stored font size
        // and the preselected dialog item.
        mapFontSizeText.text = MapFontSize.showNameOfSize(mapSettingHelper.getMapFontSize())

        view.findViewById<View>(R.id.map_display_setting_swept_path).let { sweptPathSetting ->
            sweptPathSetting.findViewById<TextView>(R.id.map_display_setting_swept_path_title).apply {
                text = resources.getString(R.string.setting_map_display_switch_swept_title)
            }
            sweptPathSetting.findViewById<View>(R.id.map_display_setting_swept_path_check_box).let {
                sweptPathCheckBox = it as Switch
                // Swept path and landmark are not membership-gated and read their state from
                // mapSettingHelper rather than MapSetting.
                sweptPathCheckBox.isChecked = mapSettingHelper.isMapSweptPathEnabled()
                sweptPathSetting.setOnClickListener(this)
            }
        }

        view.findViewById<View>(R.id.map_display_setting_landmark).let { landmarkSetting ->
            landmarkSetting.findViewById<TextView>(R.id.map_display_setting_landmark_title).apply {
                text = resources.getString(R.string.setting_map_display_switch_landmark_title)
            }
            landmarkSetting.findViewById<View>(R.id.map_display_setting_landmark_check_box).let {
                landmarkCheckBox = it as Switch
                landmarkCheckBox.isChecked = mapSettingHelper.isLandmark()
                landmarkSetting.setOnClickListener(this)
            }
        }

        betaSetting = NaviSetting.getInstance(context).isBetaTestEnabled
    }

    /**
     * Clicks arrive on the whole row, not the switch, so each toggle branch flips its switch first
     * and then stores the switch's new state. A null context drops the click.
     */
    override fun onClick(v: View?) {
        val context = context ?: return
        when (v?.id) {
            // 交通情報VICS情報
            R.id.map_display_setting_vics -> {
                if (isMember) {
                    // Flipping before the check means the saved value and the start or stop call
                    // below always match what the switch now shows.
                    vicsInformationCheckBox.isChecked = !vicsInformationCheckBox.isChecked
                    if (vicsInformationCheckBox.isChecked) {
                        MapSetting.getInstance(context)
                            .saveMapTrafficInfoEnabled(true)
                        // Turning VICS on both saves the flag and starts traffic updates on the
                        // map; turning it off saves false and stops them.
                        mapFragmentHelper.startTrafficUpdates()
                    } else {
                        MapSetting.getInstance(context).saveMapTrafficInfoEnabled(false)
                        mapFragmentHelper.stopTrafficInformation()
                    }
                } else {
                    // Non-members get a dialog tied to this feature's InductionType, and no
                    // setting is changed.
                    mapActivity?.actionHandler?.showIntroductionDialog(
                        InductionType.MAP_VICS,
                        null
                    )
                }
                return
            }

            // 道路交通情報規制
            R.id.map_display_setting_regulation -> {
                if (isMember) {
                    roadRegulationCheckBox.isChecked = !roadRegulationCheckBox.isChecked
                    if (roadRegulationCheckBox.isChecked) {
                        MapSetting.getInstance(context)
                            .saveMapRegulationInfoEnabled(true)
                        // Regulation follows the same save-then-start/stop pattern as VICS, using
                        // its own MapFragmentHelper calls.
                        mapFragmentHelper.startRoadRegulation()
                    } else {
                        MapSetting.getInstance(context).saveMapRegulationInfoEnabled(false)
                        mapFragmentHelper.stopRoadRegulation()
                    }
                } else {
                    mapActivity?.actionHandler?.showIntroductionDialog(
                        InductionType.MAP_ROAD_REGULATION,
                        null
                    )
                }
            }
            // 通行禁止の表示
            R.id.map_display_setting_turn_restriction -> {
                if (isMember) {
                    turnRestrictionCheckBox.isChecked = !turnRestrictionCheckBox.isChecked
                    if (turnRestrictionCheckBox.isChecked) {
                        // Turn restriction is only persisted; this handler makes no immediate map
                        // call for it.
                        MapSetting.getInstance(context).saveMapTurnRestrictionEnabled(true)
                    } else {
                        MapSetting.getInstance(context).saveMapTurnRestrictionEnabled(false)
                    }
                } else {
                    mapActivity?.actionHandler?.showIntroductionDialog(
                        InductionType.MAP_TURN_RESTRICTION,
                        null
                    )
                }
            }
            // 地図カラーの選択
            R.id.map_display_setting_map_color -> {
                // The current label is mapped back to an index so the dialog opens with the active
                // colour preselected.
                val checkedInd = MapColor.indexOfShowName(mapColorText.text.toString())
                // The request code DIALOG_CHANGE_MAP_COLOR tells onClickDialogFragment which list
                // the returned index belongs to.
                showDialogFragment(ListDialogFragment.SingleChoiceBuilder(mapColorList, checkedInd, true).apply {
                    setTitleResId(R.string.setting_map_display_switch_map_color_title)
                }.create(), DIALOG_CHANGE_MAP_COLOR)
            }
            // 地図文字サイズの選択
            R.id.map_display_setting_map_font_size -> {
                val checkedInd = MapFontSize.indexOfShowName(mapFontSizeText.text.toString())
                showDialogFragment(ListDialogFragment.SingleChoiceBuilder(mapFontSizeList, checkedInd, true).apply {
                    setTitleResId(R.string.setting_map_display_map_font_size_title)
                }.create(), DIALOG_CHANGE_MAP_FONT_SIZE)
            }
            // スポットアイコン
            R.id.map_display_setting_spot_icon -> {
                // The spot icon row opens its own settings screen through settingActionHandler
                // instead of toggling anything here.
                mapActivity?.settingActionHandler?.showSettingSpotIcon()
            }
            // 軌跡
            R.id.map_display_setting_swept_path -> {
                // toggle() inverts the switch, and the new isChecked is what gets saved.
                sweptPathCheckBox.toggle()
                mapSettingHelper.setMapSweptPathEnabled(sweptPathCheckBox.isChecked)
            }
            R.id.map_display_setting_landmark -> {
                landmarkCheckBox.toggle()
                mapSettingHelper.setLandmark(landmarkCheckBox.isChecked)
            }
        }
    }


    /**
     * Applies the item chosen in either choice dialog. The index picks a display name from the
     * lazy list, the name is turned back into a setting value and saved, and the row label is
     * updated to match.
     */
    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, which: Int) {
        // Falls back to index 0 when the dialog is not a ListDialogFragment or reports no checked
        // item, so the first list entry is applied.
        val checkedInd = (dialog as? ListDialogFragment)?.checkedSingleChoiceItem ?: 0
        if (requestCode == DIALOG_CHANGE_MAP_COLOR) {
            val name = mapColorList[checkedInd]
            // If the name matches no MapColor, AUTO is saved; the label below still shows the
            // chosen name.
            val mapPaletteMode = MapColor.modeOfShowName(name, MapDataType.MapPaletteMode.AUTO)
            mapSettingHelper.setMapPaletteMode(mapPaletteMode)
            mapColorText.text = name
        } else if (requestCode == DIALOG_CHANGE_MAP_FONT_SIZE) {
            val name = mapFontSizeList[checkedInd]
            // An unmatched font-size name falls back to MEDIUM.
            val mapFontSize = MapFontSize.sizeOfShowName(name, MapDataType.MapFontSize.MEDIUM)
            mapSettingHelper.setMapFontSize(mapFontSize)
            mapFontSizeText.text = name
        }
    }

    override fun getScreenName(): String {
        return TAG
    }

    override fun getJapaneseScreenName(): String {
        return JAPANESE_TAG
    }

    companion object {
        private const val TAG = "SettingMapDisplayFragment"

        /**
         * These request codes are compared in onClickDialogFragment to tell the colour dialog from
         * the font-size dialog; they only need to differ from each other.
         */
        private const val DIALOG_CHANGE_MAP_COLOR = 100
        private const val DIALOG_CHANGE_MAP_FONT_SIZE = 200

        /**
         * Returned by getJapaneseScreenName, while TAG is returned by getScreenName.
         */
        private const val JAPANESE_TAG = "地図の表示設定"

        /**
         * Creates the fragment with no arguments, since everything it shows is read from settings
         * in onViewCreated.
         */
        @JvmStatic
        fun newInstance(): SettingMapDisplayFragment = SettingMapDisplayFragment()
    }
}
