/*
 * Connects settings screens to the live map. Every getter reads a stored value from the MapSetting
 * singleton for the held MapContext. Most setters save the new value there first and then push it
 * to a runtime manager reached through the same context, such as the map, map parts, my-location,
 * navigation, traffic, regulation, marker or icon manager, so the map changes without a reload.
 * Some setters only persist, and setEcoModeEnabled only pushes. The my-location icon methods run
 * the other way: they ask MyLocationManager to apply an icon first and save only the pair it
 * reports back.
 */
package com.sysazo.map.helper;

import androidx.fragment.app.FragmentActivity;

import iconcache.IconCacheCleaner;

import com.sysazo.components.map3.type.NTZoomRange;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.map.MapFragment;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapDataType;
import com.sysazo.map.icon.MapIconType;
import com.sysazo.map.manager.MyLocationManager;
import com.sysazo.map.marker.MapMarkerType;
import com.sysazo.map.setting.MapSetting;
import com.sysazo.navi.NaviDataType;
import com.sysazo.navi.setting.NaviSetting;

public class MapSettingsHelper {
    /**
     * Used both to look up MapSetting and to reach every runtime manager; it is assigned only in
     * the constructor.
     */
    private MapContext mMapContext;

    /**
     * Looks up the fragment registered under R.id.map_fragment and returns its helper. A
     * NullPointerException from any step, such as a null activity or no fragment with that id,
     * becomes a null return, so callers must null-check. A fragment of another type would throw
     * ClassCastException instead, which is not caught.
     */
    public static MapSettingsHelper find(FragmentActivity activity) {
        try {
            MapFragment mapFragment = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment);
            return mapFragment.getMapSettingsHelper();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * No setting is read here, so each later getter sees whatever value is stored at the time it
     * is called.
     */
    public MapSettingsHelper(MapContext mapContext) {
        mMapContext = mapContext;
    }

    /**
     * Applies the icon for a null download id first and saves the success and failure icons it
     * reports. It then clears the stored download id and finally empties the icon cache. This path
     * uses the result without a null check, so it relies on changeMyLocationIcon returning a
     * result for a null id.
     */
    public void clearDownload3DIcon() {
        MyLocationManager.MyLocationIconResult result = mMapContext.getMyLocationManager().changeMyLocationIcon(null);
        MapSetting.getInstance(mMapContext).saveSuccessMyLocationIcon(result.success);
        MapSetting.getInstance(mMapContext).saveFailureMyLocationIcon(result.failure);
        MapSetting.getInstance(mMapContext).clearDownloadMyLocationIconId();
        new IconCacheCleaner(mMapContext).clear();
    }

    public MapDataType.GpsSuccessMyLocationIcon getGpsSuccessMyLocationIcon() {
        return MapSetting.getInstance(mMapContext).getSuccessMyLocationIcon();
    }

    public MapDataType.MapFontSize getMapFontSize() {
        return MapSetting.getInstance(mMapContext).getMapFontSize();
    }

    public MapDataType.MapPaletteMode getMapPaletteMode() {
        return MapSetting.getInstance(mMapContext).getMapPaletteMode();
    }

    /**
     * The tilt mode is stored as an id and converted back here with NavigationTiltMode.getMode;
     * setNavigationTiltMode stores the matching id.
     */
    public NaviDataType.NavigationTiltMode getNavigationTiltMode() {
        return NaviDataType.NavigationTiltMode.getMode(MapSetting.getInstance(mMapContext).getNavigationTiltModeId());
    }

    /**
     * The Vics congestion and regulation dev-option accessors only read values from MapSetting.
     * Nothing in this class applies them to the map.
     */
    public String getVicsCongestionDevOptionFrom() {
        return MapSetting.getInstance(mMapContext).getVicsCongestionDevOptionFrom();
    }

    public int getVicsCongestionDevOptionJamType() {
        return MapSetting.getInstance(mMapContext).getVicsCongestionDevOptionJamType();
    }

    public int getVicsCongestionDevOptionLength() {
        return MapSetting.getInstance(mMapContext).getVicsCongestionDevOptionLength();
    }

    public int getVicsCongestionDevOptionRoadType() {
        return MapSetting.getInstance(mMapContext).getVicsCongestionDevOptionRoadType();
    }

    public String getVicsCongestionDevOptionStreet() {
        return MapSetting.getInstance(mMapContext).getVicsCongestionDevOptionStreet();
    }

    public int getVicsCongestionDevOptionTime() {
        return MapSetting.getInstance(mMapContext).getVicsCongestionDevOptionTime();
    }

    public String getVicsCongestionDevOptionTo() {
        return MapSetting.getInstance(mMapContext).getVicsCongestionDevOptionTo();
    }

    public String getVicsRegulationDevOptionCause() {
        return MapSetting.getInstance(mMapContext).getVicsRegulationDevOptionCause();
    }

    public int getVicsRegulationDevOptionDirection() {
        return MapSetting.getInstance(mMapContext).getVicsRegulationDevOptionDirection();
    }

    public long getVicsRegulationDevOptionEnd() {
        return MapSetting.getInstance(mMapContext).getVicsRegulationDevOptionEnd();
    }

    public String getVicsRegulationDevOptionFrom() {
        return MapSetting.getInstance(mMapContext).getVicsRegulationDevOptionFrom();
    }

    public int getVicsRegulationDevOptionLength() {
        return MapSetting.getInstance(mMapContext).getVicsRegulationDevOptionLength();
    }

    public long getVicsRegulationDevOptionStart() {
        return MapSetting.getInstance(mMapContext).getVicsRegulationDevOptionStart();
    }

    public String getVicsRegulationDevOptionStreet() {
        return MapSetting.getInstance(mMapContext).getVicsRegulationDevOptionStreet();
    }

    public String getVicsRegulationDevOptionTitle() {
        return MapSetting.getInstance(mMapContext).getVicsRegulationDevOptionTitle();
    }

    public String getVicsRegulationDevOptionTo() {
        return MapSetting.getInstance(mMapContext).getVicsRegulationDevOptionTo();
    }

    public boolean isAutoExpressModeEnabled() {
        return MapSetting.getInstance(mMapContext).isMapAutoExpressModeEnabled();
    }

    public boolean isAutoIntersectionZoomEnabled() {
        return MapSetting.getInstance(mMapContext).isMapAutoIntersectionZoomEnabled();
    }

    public boolean isConvenienceStoreIconEnabled(String key) {
        return MapSetting.getInstance(mMapContext).isConvenienceStoreIconEnabled(key);
    }

    public boolean isDestinationDirectionLineEnabled() {
        return MapSetting.getInstance(mMapContext).isMapDestinationDirectionLineEnabled();
    }

    public boolean isGasStationMapIconEnabled(String key) {
        return MapSetting.getInstance(mMapContext).isGasStationMapIconEnabled(key);
    }

    public boolean isLandmark() {
        return MapSetting.getInstance(mMapContext).isMapLandmarkEnabled();
    }

    public boolean isLimitSpeedEnabled() {
        return MapSetting.getInstance(mMapContext).isLimitSpeedEnabled();
    }

    public boolean isMapCurrentTimeEnabled() {
        return MapSetting.getInstance(mMapContext).isMapCurrentTimeEnabled();
    }

    /**
     * Icon flags can be read by SpotIconCategory or by MapIconType. Of the two matching setters,
     * only the MapIconType one also updates the icon manager.
     */
    public boolean isMapIconEnabled(MapDataType.SpotIconCategory spotIconCategory) {
        return MapSetting.getInstance(mMapContext).isMapIconEnabled(spotIconCategory);
    }

    public boolean isMapIconEnabled(MapIconType mapIconType) {
        return MapSetting.getInstance(mMapContext).isMapIconEnabled(mapIconType);
    }

    public boolean isMapIconGasPriceEnabled() {
        return MapSetting.getInstance(mMapContext).isMapIconGasPriceEnabled();
    }

    public boolean isMapNorthUp() {
        return MapSetting.getInstance(mMapContext).getMapNorthUp();
    }

    public boolean isMapSweptPathEnabled() {
        return MapSetting.getInstance(mMapContext).isMapSweptPathEnabled();
    }

    public boolean isMapTrafficInfoEnabled() {
        return MapSetting.getInstance(mMapContext).isMapTrafficInfoEnabled();
    }

    /**
     * Pairs with setNorthUpFrontWide, which stores the value without updating the map.
     */
    public boolean isNorthUpFrontWide() {
        return MapSetting.getInstance(mMapContext).isMapNorthUpFrontWide();
    }

    public boolean isStopIconEnabled() {
        return MapSetting.getInstance(mMapContext).isMapStopIconEnabled();
    }

    public boolean isVicsCongestionDevOptionDisplayForce() {
        return MapSetting.getInstance(mMapContext).isVicsCongestionDevOptionDisplayForce();
    }

    public boolean isVicsRegulationDevOptionDisplayForce() {
        return MapSetting.getInstance(mMapContext).isVicsRegulationDevOptionDisplayForce();
    }

    public boolean isZoomDisplayEnabled() {
        return MapSetting.getInstance(mMapContext).isZoomDisplayEnabled();
    }

    /**
     * Has the icon manager set up the map spots again. Setters that only save icon flags, such as
     * the SpotIconCategory overload of setMapIconEnabled or setCategoryDetailMapIconEnabled, do
     * not trigger this themselves.
     */
    public void reloadMapIcon() {
        mMapContext.getMapIconManager().setupMapSpot();
    }

    /**
     * Saves the flag, then hands the same value to the map parts manager so the on-screen parts
     * follow at once.
     */
    public void setAutoExpressModeEnabled(boolean enabled) {
        MapSetting.getInstance(mMapContext).saveMapAutoExpressModeEnab(enabled);
        mMapContext.getMapPartsManager().setAutoExpressModeEnabled(enabled);
    }

    /**
     * After saving, starts or stops the navigation manager's auto-zoom handler so the handler
     * state matches the stored flag.
     */
    public void setAutoIntersectionZoomEnabled(boolean enabled) {
        MapSetting.getInstance(mMapContext).saveMapAutoIntersectionZoomEnabled(enabled);
        if (enabled) {
            mMapContext.getNavigationManager().getAutoZoomNaviHandler().startAutoZoomMode();
        } else {
            mMapContext.getNavigationManager().getAutoZoomNaviHandler().stopAutoZoomMode();
        }
    }

    /**
     * Only the flag stored under prefKey is written; the map is not updated here.
     */
    public void setCategoryDetailMapIconEnabled(String prefKey, NTZoomRange zoomRange, boolean enabled) {
        MapSetting.getInstance(mMapContext).saveDetailCategoryMapIconEnabled(prefKey, enabled);
    }

    /**
     * The flag is always saved, but the line is turned on only when the navigation manager has a
     * current route section, while turning it off is applied unconditionally. Example: enabling
     * with no route saves true and leaves the line as it was.
     */
    public void setDestinationDirectionLineEnabled(boolean enabled) {
        MapSetting.getInstance(mMapContext).saveMapDestinationDirectionLineEnabled(enabled);
        if (enabled) {
            if (mMapContext.getNavigationManager().getCurrentRouteSection() != null) {
                mMapContext.getMyLocationManager().setDestinationDirectionLineEnable(enabled);
            }
        } else {
            mMapContext.getMyLocationManager().setDestinationDirectionLineEnable(enabled);
        }
    }

    /**
     * Applies the downloaded icon first. Only on a non-null result are the reported success and
     * failure icons and the download id saved and a short toast shown. A null result leaves every
     * stored value untouched.
     */
    public void setDownload3DIcon(String downloadID) {
        MyLocationManager.MyLocationIconResult result = mMapContext.getMyLocationManager().changeMyLocationIcon(downloadID);
        if (result != null) {
            MapSetting.getInstance(mMapContext).saveSuccessMyLocationIcon(result.success);
            MapSetting.getInstance(mMapContext).saveFailureMyLocationIcon(result.failure);
            MapSetting.getInstance(mMapContext).saveDownloadMyLocationIconId(downloadID);
            TruckToast.show(mMapContext.getActivity(), R.string.map_my_location_icon_changed, TruckToast.Duration.LENGTH_SHORT);
        }
    }

    /**
     * Only toggles the screen-brightness handler. Nothing is saved, so this class never restores
     * the state from MapSetting.
     */
    public void setEcoModeEnabled(boolean enabled) {
        mMapContext.getNavigationManager().getScreenBrightnessHandler().setEnabled(enabled);
    }

    /**
     * Writes to NaviSetting rather than MapSetting and does not touch the navigation manager.
     */
    public void setFollowRoadNavigationEnabled(boolean enabled) {
        NaviSetting.getInstance(mMapContext).saveFollowRoadNavigationEnabled(enabled);
    }

    public void setLandmark(boolean enabled) {
        MapSetting.getInstance(mMapContext).saveMapLandmarkEnabled(enabled);
        mMapContext.getMapManager().setLandmarkEnabled(enabled);
    }

    public void setLimitSpeedEnabled(boolean enabled) {
        MapSetting.getInstance(mMapContext).saveLimitSpeedEnabled(enabled);
        mMapContext.getMapPartsManager().setLimitSpeedEnabled(enabled);
    }

    /**
     * The flag is not passed along. After the save, the map parts manager is only told to update
     * its parts.
     */
    public void setMapCurrentTimeEnabled(boolean enabled) {
        MapSetting.getInstance(mMapContext).saveMapCurrentTimeEnabled(enabled);
        mMapContext.getMapPartsManager().updateMapParts();
    }

    /**
     * Saves the enum, then applies fontSize.getRatio() as the map's string ratio.
     */
    public void setMapFontSize(MapDataType.MapFontSize fontSize) {
        MapSetting.getInstance(mMapContext).saveMapFontSize(fontSize);
        mMapContext.getMapManager().changeStringRatio(fontSize.getRatio());
    }

    public void setMapIconEnabled(MapDataType.SpotIconCategory spotIconCategory, boolean enabled) {
        MapSetting.getInstance(mMapContext).saveMapIconEnabled(spotIconCategory, enabled);
    }

    public void setMapIconGasPriceEnabled(Boolean enabled) {
        MapSetting.getInstance(mMapContext).setMapIconGasPriceEnabled(enabled);
    }

    public void setMapNorthUp(boolean enabled) {
        MapSetting.getInstance(mMapContext).saveMapNorthUp(enabled);
        mMapContext.getMapManager().setNorthUp(enabled, false);
    }

    /**
     * The palette enum is saved whole, but the map manager receives only its day/night mode from
     * getDayNightMode.
     */
    public void setMapPaletteMode(MapDataType.MapPaletteMode paletteMode) {
        MapSetting.getInstance(mMapContext).saveMapPaletteMode(paletteMode);
        mMapContext.getMapManager().setPaletteMode(paletteMode.getDayNightMode());
    }

    public void setMapSweptPathEnabled(boolean enabled) {
        MapSetting.getInstance(mMapContext).saveMapSweptPathEnabled(enabled);
        mMapContext.getMyLocationManager().setSweptPathVisible(enabled);
    }

    /**
     * Enabling starts traffic information updates through the traffic manager. Disabling calls
     * hideTrafficInformation instead of a matching stop call.
     */
    public void setMapTrafficInfoEnabled(boolean enabled) {
        MapSetting.getInstance(mMapContext).saveMapTrafficInfoEnabled(enabled);
        if (enabled) {
            mMapContext.getTrafficInformationManager().startUpdateTrafficInformation();
        } else {
            mMapContext.getTrafficInformationManager().hideTrafficInformation();
        }
    }

    /**
     * Takes explicit success and failure icon ids. On a non-null result the icons it reports are
     * saved and a toast is shown. Unlike setDownload3DIcon, the stored download id is left as it
     * is.
     */
    public void setMyLocationIcon(String successId, String failureId) {
        MyLocationManager.MyLocationIconResult result = mMapContext.getMyLocationManager().changeMyLocationIcon(successId, failureId);
        if (result != null) {
            MapSetting.getInstance(mMapContext).saveSuccessMyLocationIcon(result.success);
            MapSetting.getInstance(mMapContext).saveFailureMyLocationIcon(result.failure);
            TruckToast.show(mMapContext.getActivity(), R.string.map_my_location_icon_changed, TruckToast.Duration.LENGTH_SHORT);
        }
    }

    /**
     * Stores the mode's id, which getNavigationTiltMode converts back from, then applies the enum
     * itself to the map manager.
     */
    public void setNavigationTiltMode(NaviDataType.NavigationTiltMode tiltMode) {
        MapSetting.getInstance(mMapContext).saveNavigationTiltModeId(tiltMode.getId());
        mMapContext.getMapManager().setNavigationTiltMode(tiltMode);
    }

    /**
     * Only persisted; the map is not told of the change here.
     */
    public void setNorthUpFrontWide(boolean enabled) {
        MapSetting.getInstance(mMapContext).saveMapNorthUpFrontWide(enabled);
    }

    /**
     * Saves the regulation flag, then starts or stops the road regulation manager to match it.
     */
    public void setRoadRegulationEnabled(boolean enabled) {
        MapSetting.getInstance(mMapContext).saveMapRegulationInfoEnabled(enabled);
        if (enabled) {
            mMapContext.getRoadRegulationManager().startRoadRegulation();
        } else {
            mMapContext.getRoadRegulationManager().stopRoadRegulation();
        }
    }

    /**
     * Disabling removes every STOP marker at once. Enabling only saves the flag and adds no
     * markers back here.
     */
    public void setStopIconEnabled(boolean enabled) {
        MapSetting.getInstance(mMapContext).saveMapStopIconEnabled(enabled);
        if (!enabled) {
            mMapContext.getMarkerManager().removeMarkerType(MapMarkerType.STOP);
        }
    }

    /**
     * The Vics dev-option setters from here on only persist their values and do no validation or
     * map update. Start and end are longs, and the other numeric options are ints.
     */
    public void setVicsCongestionDevOptionDisplayForce(boolean enabled) {
        MapSetting.getInstance(mMapContext).saveVicsCongestionDevOptionDisplayForce(enabled);
    }

    public void setVicsCongestionDevOptionFrom(String from) {
        MapSetting.getInstance(mMapContext).saveVicsCongestionDevOptionFrom(from);
    }

    public void setVicsCongestionDevOptionJamType(int jamType) {
        MapSetting.getInstance(mMapContext).saveVicsCongestionDevOptionJamType(jamType);
    }

    public void setVicsCongestionDevOptionLength(int length) {
        MapSetting.getInstance(mMapContext).saveVicsCongestionDevOptionLength(length);
    }

    public void setVicsCongestionDevOptionRoadType(int roadType) {
        MapSetting.getInstance(mMapContext).saveVicsCongestionDevOptionRoadType(roadType);
    }

    public void setVicsCongestionDevOptionStreet(String street) {
        MapSetting.getInstance(mMapContext).saveVicsCongestionDevOptionStreet(street);
    }

    public void setVicsCongestionDevOptionTime(int time) {
        MapSetting.getInstance(mMapContext).saveVicsCongestionDevOptionTime(time);
    }

    public void setVicsCongestionDevOptionTo(String to) {
        MapSetting.getInstance(mMapContext).saveVicsCongestionDevOptionTo(to);
    }

    public void setVicsRegulationDevOptionCause(String cause) {
        MapSetting.getInstance(mMapContext).saveVicsRegulationDevOptionCause(cause);
    }

    public void setVicsRegulationDevOptionDirection(int direction) {
        MapSetting.getInstance(mMapContext).saveVicsRegulationDevOptionDirection(direction);
    }

    public void setVicsRegulationDevOptionDisplayForce(boolean enabled) {
        MapSetting.getInstance(mMapContext).saveVicsRegulationDevOptionDisplayForce(enabled);
    }

    public void setVicsRegulationDevOptionEnd(long end) {
        MapSetting.getInstance(mMapContext).saveVicsRegulationDevOptionEnd(end);
    }

    public void setVicsRegulationDevOptionFrom(String from) {
        MapSetting.getInstance(mMapContext).saveVicsRegulationDevOptionFrom(from);
    }

    public void setVicsRegulationDevOptionLength(int length) {
        MapSetting.getInstance(mMapContext).saveVicsRegulationDevOptionLength(length);
    }

    public void setVicsRegulationDevOptionStart(long start) {
        MapSetting.getInstance(mMapContext).saveVicsRegulationDevOptionStart(start);
    }

    public void setVicsRegulationDevOptionStreet(String street) {
        MapSetting.getInstance(mMapContext).saveVicsRegulationDevOptionStreet(street);
    }

    public void setVicsRegulationDevOptionTitle(String title) {
        MapSetting.getInstance(mMapContext).saveVicsRegulationDevOptionTitle(title);
    }

    public void setVicsRegulationDevOptionTo(String to) {
        MapSetting.getInstance(mMapContext).saveVicsRegulationDevOptionTo(to);
    }

    /**
     * Follows the same pattern as setMapCurrentTimeEnabled: save first, then a general update of
     * the map parts without passing the flag.
     */
    public void setZoomDisplayEnabled(boolean enabled) {
        MapSetting.getInstance(mMapContext).saveZoomDisplayEnabled(enabled);
        mMapContext.getMapPartsManager().updateMapParts();
    }

    /**
     * Unlike the SpotIconCategory overload, this also shows or hides that icon type on the map at
     * once through setIconTypeVisible, after the save.
     */
    public void setMapIconEnabled(MapIconType mapIconType, boolean enabled) {
        MapSetting.getInstance(mMapContext).saveMapIconEnabled(mapIconType, enabled);
        mMapContext.getMapIconManager().setIconTypeVisible(enabled, mapIconType);
    }
}
