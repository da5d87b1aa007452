/*
 * Builds the traffic area tree query, adding road-type and level only when each has been set. The
 * level enum carries the wire value, area or prefectural, and the road type supplies its own value
 * field.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.data.internal.traffic.RoadType;
import com.sysazo.contents.url.ContentsUrl;

/**
 * 交通情報エリアツリーURLビルダー
 */
public class TrafficAreaTreeUrlBuilder extends PagedUrlBuilder {

    public enum Level {
        AREA("area"),
        PREFECTURAL("prefectural");

        final String value;

        Level(String value) {
            this.value = value;
        }
    }

    Level level;
    RoadType roadType;

    public TrafficAreaTreeUrlBuilder(Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(Context context) {
        return ContentsUrl.TRAFFIC_AREA_TREE.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(Uri.Builder uriBuilder) {
        // Each setter accepts null, which simply drops that parameter from the next build.
        if (roadType != null) {
            uriBuilder.appendQueryParameter("road-type", roadType.value);
        }
        if (level != null) {
            uriBuilder.appendQueryParameter("level", level.value);
        }
    }

    public TrafficAreaTreeUrlBuilder setLevel(Level level) {
        this.level = level;
        return this;
    }

    public TrafficAreaTreeUrlBuilder setRoadType(RoadType type) {
        this.roadType = type;
        return this;
    }
}
