/*
 * Groups snow-cover observations into one list per cover level. Every level gets a list, possibly
 * empty. Observations at COVER_NONE are dropped, and locations are converted when the datum is
 * Tokyo. Each stored location carries a first-visible time, which drawFrame uses to fade the icon
 * in over about 500 ms.
 */
package com.sysazo.components.map3.render.layer.snowcover;

import android.graphics.PointF;

import app.render.GraphicContext;

import app.texture.TextureHandler;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.loader.common.value.snowcover.parse.NTSnowCoverParseData;

import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;

import map.view.MapCamera;

/**
 * スノーカバーのデータクラス
 */
public class NTSnowCoverData extends EnumMap<NTMapDataType.NTSnowCoverLevel, List<NTSnowCoverData.NTAnimationLocation>> {

    /**
     * 観測時刻
     */
    private String mObservedTime;

    public NTSnowCoverData(NTSnowCoverParseData parseData, NTDatum datum) {
        super(NTMapDataType.NTSnowCoverLevel.class);

        // すべての雪の種類をリストで初期化
        for (NTMapDataType.NTSnowCoverLevel level : NTMapDataType.NTSnowCoverLevel.values()) {
            // Every level is pre-filled, so the get(level) call below and the layer's per-level
            // loops never receive null.
            super.put(level, new LinkedList<NTAnimationLocation>());
        }

        // With no observation list, the map holds only empty lists and the observed time stays
        // null.
        if (null == parseData.getObservationList()) return;

        mObservedTime = parseData.getObservedTime();
        for (NTSnowCoverParseData.Observation observation : parseData.getObservationList()) {
            NTMapDataType.NTSnowCoverLevel level = NTMapDataType.NTSnowCoverLevel.get(observation.getCover());
            if (level == NTMapDataType.NTSnowCoverLevel.COVER_NONE) {
                continue;
            }
            NTGeoLocation geo = observation.getLocation();
            if (datum == NTDatum.TOKYO) {
                geo = NTLocationUtil.changedLocationTokyo(geo);
            }
            super.get(level).add(new NTAnimationLocation(geo));
        }
    }

    public String getmObservedTime() {
        return mObservedTime;
    }

    public class NTAnimationLocation extends NTGeoLocation {

        /**
         * 0 means not currently shown. SnowCoverLayer stamps it when the location first passes
         * culling and resets it when culled.
         */
        public long firstVisibleTime = 0;

        public NTAnimationLocation(NTGeoLocation geo) {
            super(geo);
        }

        public boolean drawFrame(GraphicContext gl, MapCamera camera, TextureHandler texture) {
            PointF p = camera.worldToClient(this);

            // Alpha rises linearly with elapsed milliseconds plus 1, over 500. For example, 249 ms
            // gives 0.5 and 499 ms gives 1.0. The method returns true while alpha is below 1, so
            // the caller keeps requesting frames until the fade ends.
            float alpha = (System.currentTimeMillis() - firstVisibleTime + 1.0f) / 500f;
            boolean b = alpha < 1;

            texture.setAlpha(Math.min(alpha, 1));
            texture.drawAligned(gl, camera, p.x, p.y, true);
            return b;
        }
    }
}
