package com.sysazo.components.map3.render.manager.mapspot.type;

import android.graphics.Bitmap;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringStyleInfo;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;

import java.util.EnumMap;
import java.util.Map;

/**
 * A spot ready to be labelled: the spot, its style and, for VIEW label styles, the view of each
 * label type already drawn to a bitmap.
 */
public class NTMapSpotLetteringObject {
    private final NTMapSpotData mMapSpot;
    private final NTMapSpotLetteringStyleInfo mStyleInfo;
    private final Map<NTMapDataType.NTMapSpotLetteringLabelType, Bitmap> mViewBitmapMap =
            new EnumMap<>(NTMapDataType.NTMapSpotLetteringLabelType.class);

    public NTMapSpotLetteringObject(NTMapSpotData mapSpot, NTMapSpotLetteringStyleInfo styleInfo) {
        mMapSpot = mapSpot;
        mStyleInfo = styleInfo;
    }

    public NTMapSpotData getMapSpot() {
        return mMapSpot;
    }

    public NTMapSpotLetteringStyleInfo getStyleInfo() {
        return mStyleInfo;
    }

    public Map<NTMapDataType.NTMapSpotLetteringLabelType, Bitmap> getViewBitmapMap() {
        return mViewBitmapMap;
    }

    public void putViewBitmap(NTMapDataType.NTMapSpotLetteringLabelType type, Bitmap bitmap) {
        mViewBitmapMap.put(type, bitmap);
    }
}
