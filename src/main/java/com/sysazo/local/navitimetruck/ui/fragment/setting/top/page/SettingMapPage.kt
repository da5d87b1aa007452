/*
 * Shows and edits the map section of the settings screen: display toggles, map color, font size,
 * street view angle, custom palette and the VICS regulation and congestion options. The selection
 * lists are built once at construction. A SettingPageViewManager is created on each onViewCreated
 * and calls back into this page. onItemCreated reads current values from MapSettingsHelper into
 * each row. onClickItem either flips a check box and writes it straight back, or opens a dialog
 * through SettingTopFragment with a request code and this page as callback. onTextChanged stores
 * edited text, and onClickDialogFragment routes dialog results by request code.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.top.page

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.consts.map.MapFontSize
import com.sysazo.intent.StreetViewIntentHelper
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ListDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.SettingTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type.SettingItems
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type.SettingPageType
import com.sysazo.local.navitimetruck.ui.widget.pager.Page
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.MapConfig
import com.sysazo.map.MapDataType
import com.sysazo.map.dialog.fragment.TrafficRegulationDialogFragment
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapSettingsHelper
import com.sysazo.util.DateUtils

import java.util.Date

/**
 * The page is registered under the id "map" with its title from resources, and it acts as dialog
 * callback, row action listener and ISettingPage at once.
 */
class SettingMapPage(fragment : SettingTopFragment) : Page(fragment.activity, "map", fragment.resources.getString(R.string.setting_page_title_map)), SettingTopFragment.SettingPageDialogCallback, SettingPageViewManager.OnViewActionListener, ISettingPage {

    /**
     * ビューのマネージャ.
     */
    private var viewManager: SettingPageViewManager? = null

    /**
     * [SettingTopFragment]
     */
    private val fragment: SettingTopFragment = fragment

    /**
     * マップの色リスト.
     */
    private val mapColorList = ArrayList<String>()

    /**
     * ストリートビューのリスト.
     */
    private val streetViewList = ArrayList<String>()

    /**
     * カスタムパレットのリスト.
     */
    private val customPaletteList = ArrayList<String>()

    /**
     * VICS規制表示方向設定判定リスト.
     */
    private val vicsTrafficRegulationDirectionList = ArrayList<String>()

    /**
     * マップモウジュール使用用のヘルパー.
     */
    private val mapFragmentHelper = MapFragmentHelper.find(fragment.activity)

    /**
     * [MapSettingsHelper]
     */
    private val mapSettingHelper = MapSettingsHelper.find(fragment.activity)


    /**
     * Each list's order fixes how a dialog index maps back to a value. Most lists put a "none" or
     * "manual" label at index 0, followed by enum values in declaration order, so a constant with
     * ordinal n sits at index n + 1. mapColorList has no leading entry, so its index equals the
     * MapColor ordinal.
     */
    init {
        // マップの色リスト設定
        MapColor.values().forEachIndexed { _, mapColor ->
            mapColorList.add(mapColor.showName)
        }
        // ストリートビューのリスト設定
        streetViewList.add(context.getString(R.string.street_view_select_manual_text))
        // Index 0 is the manual choice and index i stands for StreetViewType.values()[i - 1];
        // onClickItem and onClickDialogFragment both rely on this offset of one.
        StreetViewIntentHelper.StreetViewType.values().forEachIndexed { _, streetViewType ->
            streetViewList.add(context.getString(streetViewType.stringRes))
        }
        // カスタムパレット設定
        customPaletteList.add(context.getString(R.string.setting_map_custom_palette_nothing))
        // Index 0 clears the custom palette, and index i selects CustomPaletteMode.values()[i - 1]
        // in onClickDialogFragment.
        MapDataType.CustomPaletteMode.values().forEachIndexed { _, mode ->
            customPaletteList.add(mode.displayName)
        }
        // Index 0 means no direction, so a Direction with ordinal k sits at index k + 1. This
        // matches onItemCreated, which treats the stored direction as ordinal + 1, and
        // onClickItem, which preselects the stored value directly.
        vicsTrafficRegulationDirectionList.add(context.getString(R.string.common_none))
        TrafficRegulationDialogFragment.Direction.values().forEach {
            vicsTrafficRegulationDirectionList.add(context.getString(it.stringRes))
        }
    }

    /**
     * The layout is inflated unattached (attachToRoot false); the page machinery places it in the
     * container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.setting_page_common_layout, container, false)
    }

    /**
     * A new manager is built for every created view. Until this runs viewManager is null, so
     * refreshItems, scrollTo and onPause do nothing.
     */
    override fun onViewCreated() {
        super.onViewCreated()
        val manager = SettingPageViewManager(SettingPageType.Map)
        viewManager = manager
        manager.viewCreated(context, view)
        manager.listener = this
    }

    /**
     * Detaching is forwarded, but the manager reference is kept rather than cleared.
     */
    override fun onViewDetached() {
        super.onViewDetached()
        viewManager?.viewDetached()
    }

    /**
     * Only the manager is told about the pause; no superclass call is made here.
     */
    override fun onPause() {
        viewManager?.paused()
    }

    /**
     * Runs the base refresh first, then asks the manager to reload its rows so they show the
     * current stored values.
     */
    override fun refreshItems() {
        super.refreshItems()
        viewManager?.reloadList()
    }

    /**
     * Delegates directly; it is a no-op before a view exists.
     */
    override fun scrollTo(item: SettingItems, animated: Boolean) {
        viewManager?.scrollTo(item, animated)
    }

    /**
     * Binds one row to its stored value, keyed by item; a null or unlisted item falls through to
     * the no-op branch. The first seven branches dereference the helper with !!, so they require
     * MapSettingsHelper.find to have returned a helper. Later branches use safe calls with false
     * or "" fallbacks.
     */
    override fun onItemCreated(view: View, item: SettingItems?, holder: SettingPageViewManager.SettingNavigationHolder) {
        when (item) {
            SettingItems.SwitchMapColor -> {
                holder.description.text = MapColor.getShowName(mapSettingHelper!!.mapPaletteMode)
            }
            SettingItems.MapFontSize -> {
                holder.description.text = MapFontSize.showNameOfSize(mapSettingHelper!!.mapFontSize)
            }
            SettingItems.SwitchSwept -> {
                holder.checkBox.isChecked = mapSettingHelper!!.isMapSweptPathEnabled
            }
            SettingItems.HeadingUp -> {
                // The check box shows heading-up, which is the inverse of the stored north-up
                // flag; onClickItem writes the inverse back.
                holder.checkBox.isChecked = !mapSettingHelper!!.isMapNorthUp
            }
            SettingItems.NorthUpFrontWide -> {
                holder.checkBox.isChecked = mapSettingHelper!!.isNorthUpFrontWide
            }
            SettingItems.SwitchLandmark -> {
                holder.checkBox.isChecked = mapSettingHelper!!.isLandmark
            }
            SettingItems.CurrentTime -> {
                holder.checkBox.isChecked = mapSettingHelper!!.isMapCurrentTimeEnabled
            }
            SettingItems.StreetViewAngle -> {
                // Shows the saved street view type label, or the manual label when no type is
                // saved.
                holder.description.text = context.getString((StreetViewIntentHelper.getSavedViewType(context)?.stringRes)
                        ?: R.string.street_view_select_manual_text)
            }
            SettingItems.ZoomDisplay -> {
                holder.checkBox.isChecked = mapSettingHelper?.isZoomDisplayEnabled
                        ?: false
            }
            // The force flag drives setEnabled on every VicsRegulation field row below, so
            // toggling it and reloading the list enables or disables them all together.
            SettingItems.VicsRegulationForce -> {
                holder.checkBox.isChecked = mapSettingHelper?.isVicsRegulationDevOptionDisplayForce
                        ?: false
            }
            SettingItems.VicsRegulation -> {
                holder.editText.setText(mapSettingHelper?.vicsRegulationDevOptionTitle
                        ?: "")
                holder.setEnabled(mapSettingHelper?.isVicsRegulationDevOptionDisplayForce
                        ?: false)
            }
            SettingItems.VicsRegulationCause -> {
                holder.editText.setText(mapSettingHelper?.vicsRegulationDevOptionCause
                        ?: "")
                holder.setEnabled(mapSettingHelper?.isVicsRegulationDevOptionDisplayForce
                        ?: false)
            }
            SettingItems.VicsRegulationStreet -> {
                holder.editText.setText(mapSettingHelper?.vicsRegulationDevOptionStreet
                        ?: "")
                holder.setEnabled(mapSettingHelper?.isVicsRegulationDevOptionDisplayForce
                        ?: false)
            }
            SettingItems.VicsRegulationDirection -> {
                // The stored direction is treated as 1-based: a stored 2 matches the Direction
                // with ordinal 1. A stored 0, or any value with no matching ordinal, shows the
                // common_none label.
                holder.selectTextRight.text = context.getString((TrafficRegulationDialogFragment.Direction.values()
                        .find { mapSettingHelper != null && it.ordinal + 1 == mapSettingHelper.vicsRegulationDevOptionDirection }?.stringRes)
                        ?: R.string.common_none)
                holder.setEnabled(mapSettingHelper?.isVicsRegulationDevOptionDisplayForce
                        ?: false)
            }
            SettingItems.VicsRegulationFrom -> {
                holder.editText.setText(mapSettingHelper?.vicsRegulationDevOptionFrom
                        ?: "")
                holder.setEnabled(mapSettingHelper?.isVicsRegulationDevOptionDisplayForce
                        ?: false)
            }
            SettingItems.VicsRegulationTo -> {
                holder.editText.setText(mapSettingHelper?.vicsRegulationDevOptionTo
                        ?: "")
                holder.setEnabled(mapSettingHelper?.isVicsRegulationDevOptionDisplayForce
                        ?: false)
            }
            SettingItems.VicsRegulationLength -> {
                // The length is shown as its decimal text; when there is no helper, the text is
                // set from null.
                holder.editText.setText(mapSettingHelper?.vicsRegulationDevOptionLength?.toString())
                holder.setEnabled(mapSettingHelper?.isVicsRegulationDevOptionDisplayForce
                        ?: false)
            }
            SettingItems.VicsRegulationStart -> {
                // -1 is the "unset" value, and it shows as empty text. Any other value is
                // formatted with DATETIME_FOR_ROUTE_RESULT, the same format onTextChanged parses,
                // so displayed text can be saved back unchanged.
                val time = mapSettingHelper?.vicsRegulationDevOptionStart ?: -1L
                holder.editText.setText(if (time != -1L) DateUtils.formatDate(Date(time), DateUtils.DateFormat.DATETIME_FOR_ROUTE_RESULT) else "")
                holder.setEnabled(mapSettingHelper?.isVicsRegulationDevOptionDisplayForce
                        ?: false)
            }
            SettingItems.VicsRegulationEnd -> {
                val time = mapSettingHelper?.vicsRegulationDevOptionEnd ?: -1L
                holder.editText.setText(if (time != -1L) DateUtils.formatDate(Date(time), DateUtils.DateFormat.DATETIME_FOR_ROUTE_RESULT) else "")
                holder.setEnabled(mapSettingHelper?.isVicsRegulationDevOptionDisplayForce
                        ?: false)
            }
            SettingItems.VicsCongestionForce -> {
                holder.checkBox.isChecked = mapSettingHelper?.isVicsCongestionDevOptionDisplayForce
                        ?: false
            }
            SettingItems.VicsCongestionRoadType -> {
                // Unlike direction, the road type is compared to the ordinal directly (0-based),
                // and the enum constant name is shown. The "undefined" entry that onClickItem
                // appends after the last constant has an index equal to values().size. Since no
                // ordinal matches that index, it shows common_undefined here.
                holder.selectTextRight.text = (NTMapDataType.NTTrafficRoadType.values().find { mapSettingHelper != null && it.ordinal == mapSettingHelper.vicsCongestionDevOptionRoadType }?.name)
                        ?: context.getString(R.string.common_undefined)
                holder.setEnabled(mapSettingHelper?.isVicsCongestionDevOptionDisplayForce
                        ?: false)
            }
            SettingItems.VicsCongestionJamType -> {
                // Same 0-based lookup as road type, applied to NTTrafficCongestionType; a value
                // with no matching ordinal shows common_undefined.
                holder.selectTextRight.text = (NTMapDataType.NTTrafficCongestionType.values().find { mapSettingHelper != null && it.ordinal == mapSettingHelper.vicsCongestionDevOptionJamType }?.name)
                        ?: context.getString(R.string.common_undefined)
                holder.setEnabled(mapSettingHelper?.isVicsCongestionDevOptionDisplayForce
                        ?: false)
            }
            // The congestion field rows are enabled only while the congestion force flag is set.
            SettingItems.VicsCongestionFrom -> {
                holder.editText.setText(mapSettingHelper?.vicsCongestionDevOptionFrom)
                holder.setEnabled(mapSettingHelper?.isVicsCongestionDevOptionDisplayForce
                        ?: false)
            }
            SettingItems.VicsCongestionTo -> {
                holder.editText.setText(mapSettingHelper?.vicsCongestionDevOptionTo)
                holder.setEnabled(mapSettingHelper?.isVicsCongestionDevOptionDisplayForce
                        ?: false)
            }
            SettingItems.VicsCongestionLength -> {
                holder.editText.setText(mapSettingHelper?.vicsCongestionDevOptionLength.toString())
                holder.setEnabled(mapSettingHelper?.isVicsCongestionDevOptionDisplayForce
                        ?: false)
            }
            SettingItems.VicsCongestionTime -> {
                holder.editText.setText(mapSettingHelper?.vicsCongestionDevOptionTime.toString())
                holder.setEnabled(mapSettingHelper?.isVicsCongestionDevOptionDisplayForce
                        ?: false)
            }
            SettingItems.VicsCongestionStreet -> {
                holder.editText.setText(mapSettingHelper?.vicsCongestionDevOptionStreet)
                holder.setEnabled(mapSettingHelper?.isVicsCongestionDevOptionDisplayForce
                        ?: false)
            }
            else -> {
                // NOP
            }
        }
    }

    /**
     * Handles row taps. For check box rows the box is flipped first and its new state is then
     * written to the helper, so the view and the stored value change together. Other rows open
     * dialogs whose results come back in onClickDialogFragment under the given request code.
     */
    override fun onClickItem(view: View, item: SettingItems?, holder: SettingPageViewManager.SettingNavigationHolder) {
        when (item) {
            SettingItems.MyLocationIcon -> {
                fragment.mapActivity?.settingActionHandler?.showMyLocationIcon(false)
            }
            SettingItems.SwitchMapColor -> {
                // The dialog preselects the entry whose label equals the row's current
                // description. If nothing matches, getIndex falls back to index 0 (AUTO).
                fragment.showListDialog(R.string.setting_map_display_switch_map_color_title, mapColorList, MapColor.getIndex(holder.description.text.toString()), SettingTopFragment.DIALOG_MAP_COLOR_SELECT, this@SettingMapPage)
            }
            SettingItems.MapFontSize -> {
                // The list follows MapFontSize.values() order, so the chosen index can be used
                // directly as a values() index when the result arrives.
                fragment.showListDialog(R.string.setting_map_display_map_font_size_title, ArrayList(MapFontSize.values().map { it.showName }), MapFontSize.indexOfShowName(holder.description.text.toString()), SettingTopFragment.DIALOG_FONT_SIZE_SELECT, this@SettingMapPage)
            }
            SettingItems.SpotIcon -> {
                fragment.mapActivity?.settingActionHandler?.showSettingSpotIcon()
            }
            SettingItems.SwitchSwept -> {
                holder.checkBox.isChecked = !holder.checkBox.isChecked
                mapSettingHelper?.isMapSweptPathEnabled = holder.checkBox.isChecked
            }
            SettingItems.DeleteSwept -> {
                fragment.showDialog(SettingTopFragment.DIALOG_DELETE_SWEPT, R.string.setting_map_delete_swept_dialog_title, R.string.setting_map_delete_swept_dialog_message, R.string.common_text_ok, R.string.common_text_cancel, this@SettingMapPage)
            }
            SettingItems.HeadingUp -> {
                holder.checkBox.isChecked = !holder.checkBox.isChecked
                // Stores the inverse, because a checked box means heading-up, not north-up.
                mapSettingHelper?.isMapNorthUp = !holder.checkBox.isChecked
            }
            SettingItems.NorthUpFrontWide -> {
                holder.checkBox.isChecked = !holder.checkBox.isChecked
                mapSettingHelper?.isNorthUpFrontWide = holder.checkBox.isChecked
            }
            SettingItems.SwitchLandmark -> {
                holder.checkBox.isChecked = !holder.checkBox.isChecked
                mapSettingHelper?.isLandmark = holder.checkBox.isChecked
            }
            SettingItems.CurrentTime -> {
                holder.checkBox.isChecked = !holder.checkBox.isChecked
                mapSettingHelper?.isMapCurrentTimeEnabled = holder.checkBox.isChecked
            }
            SettingItems.StreetViewAngle -> {
                // The preselected index is the saved ordinal + 1; with nothing saved this is -1 +
                // 1 = 0, the manual entry.
                fragment.showListDialog(R.string.setting_map_display_street_view_angle_title, streetViewList, (StreetViewIntentHelper.getSavedViewType(context)?.ordinal
                        ?: -1) + 1, SettingTopFragment.DIALOG_MAP_STREET_VIEW, this@SettingMapPage)
            }
            SettingItems.ZoomDisplay -> {
                holder.checkBox.isChecked = !holder.checkBox.isChecked
                mapSettingHelper?.isZoomDisplayEnabled = holder.checkBox.isChecked
            }
            SettingItems.CustomPalette -> {
                StreetViewIntentHelper.getSavedViewType(context)?.ordinal
                // The palette dialog always opens with index 0, the "nothing" entry, preselected.
                fragment.showListDialog(R.string.setting_map_custom_palette_title, customPaletteList, 0, SettingTopFragment.DIALOG_MAP_CUSTOM_PALETTE, this@SettingMapPage)
            }
            SettingItems.VicsRegulationForce -> {
                holder.checkBox.isChecked = !holder.checkBox.isChecked
                // The list is reloaded after the flag changes so every dependent regulation row
                // re-runs its setEnabled check.
                mapSettingHelper?.setVicsRegulationDevOptionDisplayForce(holder.checkBox.isChecked)
                viewManager?.reloadList()
            }
            SettingItems.VicsRegulationDirection -> {
                // The stored direction is used directly as the preselected index, which fits the
                // list's leading "none" entry and the 1-based storage.
                fragment.showListDialog(R.string.setting_map_vics_regulation_direction_title, vicsTrafficRegulationDirectionList, mapSettingHelper?.vicsRegulationDevOptionDirection
                        ?: 0, SettingTopFragment.DIALOG_MAP_VICS_REGULATION_DIRECTION, this@SettingMapPage)
            }
            SettingItems.VicsCongestionForce -> {
                holder.checkBox.isChecked = !holder.checkBox.isChecked
                // Reloading after the flag changes re-evaluates the enabled state of the
                // congestion rows.
                mapSettingHelper?.setVicsCongestionDevOptionDisplayForce(holder.checkBox.isChecked)
                viewManager?.reloadList()
            }
            SettingItems.VicsCongestionRoadType -> {
                // The list is rebuilt on each tap: the constant names come first, and
                // common_undefined comes last at index values().size.
                val list = ArrayList<String>()
                list.addAll(NTMapDataType.NTTrafficRoadType.values().map { it.name })
                list.add(context.getString(R.string.common_undefined))
                fragment.showListDialog(R.string.setting_map_vics_congestion_road_type, list, mapSettingHelper?.vicsCongestionDevOptionRoadType
                        ?: 0, SettingTopFragment.DIALOG_MAP_VICS_CONGESTION_ROAD_TYPE, this@SettingMapPage)
            }
            SettingItems.VicsCongestionJamType -> {
                val list = ArrayList<String>()
                list.addAll(NTMapDataType.NTTrafficCongestionType.values().map { it.name })
                list.add(context.getString(R.string.common_undefined))
                fragment.showListDialog(R.string.setting_map_vics_congestion_jam_type, list, mapSettingHelper?.vicsCongestionDevOptionJamType
                        ?: 0, SettingTopFragment.DIALOG_MAP_VICS_CONGESTION_JAM_TYPE, this@SettingMapPage)
            }
            else -> {
                // NOP
            }
        }
    }

    /**
     * Every text edit is written to the helper immediately, keyed by item. For the numeric fields,
     * empty or unparsable text is stored as 0; for example, "12a" becomes 0.
     */
    override fun onTextChanged(text: String, item: SettingItems?, holder: SettingPageViewManager.SettingNavigationHolder) {
        when (item) {
            SettingItems.VicsRegulation -> {
                mapSettingHelper?.vicsRegulationDevOptionTitle = text
            }
            SettingItems.VicsRegulationCause -> {
                mapSettingHelper?.vicsRegulationDevOptionCause = text
            }
            SettingItems.VicsRegulationStreet -> {
                mapSettingHelper?.vicsRegulationDevOptionStreet = text
            }
            SettingItems.VicsRegulationFrom -> {
                mapSettingHelper?.vicsRegulationDevOptionFrom = text
            }
            SettingItems.VicsRegulationTo -> {
                mapSettingHelper?.vicsRegulationDevOptionTo = text
            }
            SettingItems.VicsRegulationLength -> {
                // Integer.parseInt throws on non-digits and on values outside the Int range; both
                // cases are caught and stored as 0.
                mapSettingHelper?.vicsRegulationDevOptionLength = if (text.isNotEmpty()) try {
                    Integer.parseInt(text)
                } catch (e: NumberFormatException) {
                    0
                } else 0
            }
            SettingItems.VicsRegulationStart -> {
                // Text that is empty, or that parseDate cannot read (null), is stored as -1, the
                // same value onItemCreated shows as empty.
                val time = if (text.isNotEmpty()) DateUtils.parseDate(text, DateUtils.DateFormat.DATETIME_FOR_ROUTE_RESULT)?.time ?: -1L else -1L
                mapSettingHelper?.vicsRegulationDevOptionStart = time
            }
            SettingItems.VicsRegulationEnd -> {
                val time = if (text.isNotEmpty()) DateUtils.parseDate(text, DateUtils.DateFormat.DATETIME_FOR_ROUTE_RESULT)?.time ?: -1L else -1L
                mapSettingHelper?.vicsRegulationDevOptionEnd = time
            }
            SettingItems.VicsCongestionFrom -> {
                mapSettingHelper?.vicsCongestionDevOptionFrom = text
            }
            SettingItems.VicsCongestionTo -> {
                mapSettingHelper?.vicsCongestionDevOptionTo = text
            }
            SettingItems.VicsCongestionLength -> {
                // Same parsing rule as the regulation length, except the value is passed through
                // the helper's setter.
                val length = if (text.isNotEmpty()) try {
                    Integer.parseInt(text)
                } catch (e: NumberFormatException) {
                    0
                } else 0
                mapSettingHelper?.setVicsCongestionDevOptionLength(length)
            }
            SettingItems.VicsCongestionTime -> {
                val time = if (text.isNotEmpty()) try {
                    Integer.parseInt(text)
                } catch (e: NumberFormatException) {
                    0
                } else 0
                mapSettingHelper?.setVicsCongestionDevOptionTime(time)
            }
            SettingItems.VicsCongestionStreet -> {
                mapSettingHelper?.setVicsCongestionDevOptionStreet(text)
            }
            else -> {
                // NOP
            }
        }
    }

    /**
     * For list dialogs the chosen position is taken from checkedSingleChoiceItem; any other dialog
     * yields 0, so the delete confirmation relies on buttonType instead.
     */
    override fun onClickDialogFragment(dialog: BaseDialogFragment?, requestCode: Int, buttonType: Int) {
        val resultIndex = if (dialog is ListDialogFragment) dialog.checkedSingleChoiceItem else 0
        when (requestCode) {
            SettingTopFragment.DIALOG_MAP_COLOR_SELECT -> {
                // The index is turned back into a label and then into a palette mode, with AUTO as
                // the fallback; the reload then refreshes the description.
                mapSettingHelper?.mapPaletteMode = MapColor.getSavedValue(mapColorList[resultIndex], MapDataType.MapPaletteMode.AUTO)
                viewManager?.reloadList()
            }
            SettingTopFragment.DIALOG_FONT_SIZE_SELECT -> {
                // The chosen MapFontSize is converted to its size through its show name, with
                // MapConfig.DEFAULT_FONT_SIZE as the fallback.
                mapSettingHelper?.mapFontSize = MapFontSize.sizeOfShowName(MapFontSize.values()[resultIndex].showName, MapConfig.DEFAULT_FONT_SIZE)
                viewManager?.reloadList()
            }
            SettingTopFragment.DIALOG_DELETE_SWEPT -> {
                // The tracking points are cleared and the toast is shown only when the positive
                // button was pressed.
                if (buttonType == DialogInterface.BUTTON_POSITIVE) {
                    mapFragmentHelper?.clearTrackingPoints()
                    TruckToast.show(fragment.activity, R.string.setting_map_delete_swept_complete, TruckToast.Duration.LENGTH_SHORT)
                }
            }
            SettingTopFragment.DIALOG_MAP_STREET_VIEW -> {
                // Index 0 clears the saved type; index i saves StreetViewType.values()[i - 1]. For
                // example, index 1 saves the first type.
                if (resultIndex == 0) {
                    StreetViewIntentHelper.clearSelectViewType(context)
                } else {
                    StreetViewIntentHelper.saveViewType(context, StreetViewIntentHelper.StreetViewType.values()[resultIndex - 1])
                }
                viewManager?.reloadList()
            }
            SettingTopFragment.DIALOG_MAP_CUSTOM_PALETTE -> {
                (fragment.activity as? IMapActivity)?.actionHandler?.showMap(false)
                if (resultIndex == 0) {
                    // カスタムパレットの削除
                    mapFragmentHelper?.clearCustomPalette()
                } else {
                    // カスタムパレットの設定
                    mapFragmentHelper?.setCustomPalette(MapDataType.CustomPaletteMode.values()[resultIndex - 1])
                }
            }
            SettingTopFragment.DIALOG_MAP_VICS_REGULATION_DIRECTION -> {
                // The value passed as buttonType is stored, and the reload redraws the row label
                // from it through the ordinal lookups in onItemCreated.
                mapSettingHelper?.setVicsRegulationDevOptionDirection(buttonType)
                viewManager?.reloadList()
            }
            SettingTopFragment.DIALOG_MAP_VICS_CONGESTION_ROAD_TYPE -> {
                mapSettingHelper?.setVicsCongestionDevOptionRoadType(buttonType)
                viewManager?.reloadList()
            }
            SettingTopFragment.DIALOG_MAP_VICS_CONGESTION_JAM_TYPE -> {
                mapSettingHelper?.setVicsCongestionDevOptionJamType(buttonType)
                viewManager?.reloadList()
            }
            else -> {

            }
        }
    }

    /**
     * マップの色.
     *
     * @property showName 表示名.
     */
    private enum class MapColor(internal val showName: String, private val mMode: MapDataType.MapPaletteMode) {
        /**
         * Declaration order defines the indices of mapColorList and the index getIndex returns, so
         * reordering these constants changes which mode a dialog position selects.
         */
        AUTO("自動", MapDataType.MapPaletteMode.AUTO),
        DAY("昼", MapDataType.MapPaletteMode.DAY),
        NIGHT("夜", MapDataType.MapPaletteMode.NIGHT);

        companion object {

            /**
             * 同じ名前が存在する場合、そのインデックスを返す.
             * @param targetName 対象となる文字列
             * @return インデックスが取得できた場合、その値を返す。取得できなかった場合、０を返す
             */
            internal fun getIndex(targetName: String): Int {
                // Labels are compared as exact strings. The first match's position is returned,
                // and no match gives 0, which is AUTO.
                val iterator = values().size
                for (i in 0 until iterator) {
                    if (values()[i].showName == targetName) {
                        return i
                    }
                }
                return 0
            }

            /**
             * 表示名に対応する [MapDataType.MapPaletteMode] を返す.
             * @return 見つからない場合は defaultValue
             */
            internal fun getSavedValue(targetMode: String, defaultValue: MapDataType.MapPaletteMode): MapDataType.MapPaletteMode {
                // The first constant whose label equals targetMode gives its palette mode;
                // otherwise the caller's default is returned.
                MapColor.values().forEach {
                    if (it.showName == targetMode) return it.mMode
                }
                return defaultValue
            }


            /**
             * Reverse lookup from a palette mode to its label; a mode with no matching constant
             * shows AUTO's label.
             */
            internal fun getShowName(targetMode: MapDataType.MapPaletteMode): String {
                MapColor.values().forEach {
                    if (it.mMode == targetMode) return it.showName
                }
                return AUTO.showName
            }
        }
    }

}
