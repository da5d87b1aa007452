/*
 * Loads the traffic map settings once, when the manager is built: the area list from config.json,
 * the state colors from color.json and the data version from the VERSION file, all through the
 * selector's config path. Each load fails quietly and leaves its field null, so isEnable() is the
 * check that all three loaded and that every area has tile images. Each area entry becomes a
 * TrafficMapParameter whose image path is the selector's image path plus the area tag.
 */
package com.sysazo.trafficmap.param;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.sysazo.contents.data.gson.other.ConfigJson;
import com.sysazo.local.navitimetruck.ui.widget.tileimagemap.TileImageReader;
import com.sysazo.trafficmap.data.json.JsonConverter;
import com.sysazo.trafficmap.data.json.StateColorConfigJson;
import com.sysazo.trafficmap.util.StoragePathBuilder;
import com.sysazo.trafficmap.util.StorageUtils;
import com.sysazo.trafficmap.util.TrafficMapDataPathSelector;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * パラメータを管理する.
 */
@Deprecated
public class TrafficMapParamManager implements Serializable {

    private static final long serialVersionUID = 1L;

    private final TrafficMapDataPathSelector mDataPathSelector;
    private final ArrayList<TrafficMapParameter> mParameterList;
    private final StateColorConfigJson mStateColorConfig;
    private final String mVersion;

    /**
     * Parsing failures are swallowed, so the manager is always built even with missing or broken
     * files.
     */
    public TrafficMapParamManager(Context context, TrafficMapDataPathSelector dataPathSelector) {
        ArrayList<TrafficMapParameter> parameterList = null;
        try {
            ConfigJson configJson = JsonConverter.convert(context, "config.json", dataPathSelector.getConfigPathBuilder(), ConfigJson.class);
            // The list stays null unless at least one area config is present; an exception while
            // converting a later area also leaves it null.
            if (configJson != null && configJson.getAreaConfigList() != null && configJson.getAreaConfigList().size() > 0) {
                parameterList = new ArrayList<>();
                for (ConfigJson.AreaConfig areaConfig : configJson.getAreaConfigList()) {
                    parameterList.add(convert(context, dataPathSelector, areaConfig));
                }
            }
        } catch (Exception ignored) {
        }

        StateColorConfigJson stateColorConfigJson = null;
        try {
            stateColorConfigJson = JsonConverter.convert(context, "color.json", dataPathSelector.getConfigPathBuilder(), StateColorConfigJson.class);
        } catch (Exception ignored) {
        }

        String version = null;
        try {
            version = StorageUtils.readFileText(context, "VERSION", dataPathSelector.getConfigPathBuilder());
        } catch (Exception ignored) {
        }

        mDataPathSelector = dataPathSelector;
        mParameterList = parameterList;
        mStateColorConfig = stateColorConfigJson;
        mVersion = version;
    }

    /**
     * True when the loaded version is at least majorVersion; for example a loaded "3" with a check
     * of "2" gives true. A null or non-numeric loaded version makes parseInt throw
     * NumberFormatException.
     */
    public boolean equalVersion(final String majorVersion) {
        if (TextUtils.isEmpty(majorVersion)) {
            throw new IllegalArgumentException("Version is illegal.");
        }

        int assetsVersion = Integer.parseInt(mVersion);
        int checkVersion = Integer.parseInt(majorVersion);
        if (assetsVersion >= checkVersion) {
            return true;
        }

        return false;
    }

    private static TrafficMapParameter convert(Context context, TrafficMapDataPathSelector dataPathSelector, ConfigJson.AreaConfig areaConfig) {
        // Tiles for each area sit in a subfolder named by its area tag.
        StoragePathBuilder pathBuilder = dataPathSelector.getImagePathBuilder().createBuilderAddPath(areaConfig.getAreaTag());
        TrafficMapParameter param = new TrafficMapParameter(context, pathBuilder, areaConfig);
        // Falls back to the parameter's own default when the config color is missing or
        // unparsable.
        param.setBgColor(parseColor(areaConfig.getBgColor(), param.getBgColor()));
        param.setEmptyTileColor(parseColor(areaConfig.getEmptyImageColor(), param.getEmptyTileColor()));
        param.setEmptyTileImageName(areaConfig.getEmptyImagePath());
        param.setTileImageZipFileName(areaConfig.getImageZipPath());
        param.setAssets(pathBuilder.isAssets());
        param.setUseLastState(false);
        return param;
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB"; any failure, including null, gives
     * defaultColorCode.
     */
    private static int parseColor(String colorCodeString, int defaultColorCode) {
        try {
            return Color.parseColor(colorCodeString);
        } catch (Exception e) {
            return defaultColorCode;
        }
    }

    public int getParameterCount() {
        // Zero when config.json gave no area list.
        return mParameterList == null ? 0 : mParameterList.size();
    }

    public boolean hasParameter() {
        return getParameterCount() > 0;
    }

    public String getVersion() {
        return mVersion;
    }

    /**
     * False as soon as any area has no tile image files, so one broken area disables the whole
     * map.
     */
    public boolean isEnable() {
        if (TextUtils.isEmpty(mVersion)) {
            return false;
        }
        if (mStateColorConfig == null) {
            return false;
        }
        if (getParameterCount() == 0) {
            return false;
        }
        for (TrafficMapParameter param : mParameterList) {
            int tileImageCount = TileImageReader.getCountTileImageFile(param);
            if (tileImageCount == 0) {
                return false;
            }
        }
        return true;
    }
}
