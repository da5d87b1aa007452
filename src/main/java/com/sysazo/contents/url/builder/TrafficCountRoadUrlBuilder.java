/*
 * Builds the per-road traffic count URL. A road type contributes both its value and its minJam, an
 * optional area is added, and sort is always road_name. super is not called, so no limit or offset
 * is sent.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.data.internal.traffic.RoadType;
import com.sysazo.contents.url.ContentsUrl;

public class TrafficCountRoadUrlBuilder extends PagedUrlBuilder {

    RoadType roadType;

    String area;

    public TrafficCountRoadUrlBuilder(Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(Context context) {
        return ContentsUrl.TRAFFIC_COUNT_ROAD.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(Uri.Builder builder) {
        if (roadType != null) {
            // Both parameters come from the one RoadType, so a null roadType omits road-type and
            // min-jam together.
            builder.appendQueryParameter("road-type", roadType.value);
            builder.appendQueryParameter("min-jam", String.valueOf(roadType.minJam));
        }
        if (area != null) {
            builder.appendQueryParameter("area", area);
        }
        builder.appendQueryParameter("sort", "road_name");
    }

    public TrafficCountRoadUrlBuilder setArea(String area) {
        this.area = area;
        return this;
    }

    public TrafficCountRoadUrlBuilder setRoadType(RoadType roadType) {
        this.roadType = roadType;
        return this;
    }
}
