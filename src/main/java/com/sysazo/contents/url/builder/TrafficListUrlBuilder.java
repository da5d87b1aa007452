/*
 * Builds the traffic list URL through the paged builder. The road filter, road name, area and path
 * code are each sent when non-null. sort defaults to congestion, and the inherited limit and
 * offset are added last.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.data.internal.traffic.RoadType;
import com.sysazo.contents.url.ContentsUrl;

public class TrafficListUrlBuilder extends PagedUrlBuilder {

    String sort;

    String roadName;

    String area;

    String pathCode;

    RoadType roadType;

    String roadTypeCode;

    public TrafficListUrlBuilder(Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(Context context) {
        return ContentsUrl.TRAFFIC_LIST.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(Uri.Builder builder) {
        if (roadType != null) {
            builder.appendQueryParameter("road-type", roadType.value);
            builder.appendQueryParameter("min-jam", String.valueOf(roadType.minJam));
        }
        // roadTypeCode is appended independently of roadType. With both set, the query carries two
        // road-type entries, roadType's value first, while min-jam still comes only from roadType.
        if (roadTypeCode != null) {
            builder.appendQueryParameter("road-type", roadTypeCode);
        }
        // These fields are checked only against null, so an empty string is still sent as an empty
        // value, for example road-name=.
        if (roadName != null) {
            builder.appendQueryParameter("road-name", roadName);
        }
        if (area != null) {
            builder.appendQueryParameter("area", area);
        }
        if (pathCode != null) {
            builder.appendQueryParameter("path-code", pathCode);
        }

        // Without setSort the list is requested with sort=congestion. setSort(null) also returns
        // to that default.
        if (sort != null) {
            builder.appendQueryParameter("sort", sort);
        } else {
            builder.appendQueryParameter("sort", "congestion");
        }
        super.appendQueryParameters(builder);
    }

    public TrafficListUrlBuilder setArea(String area) {
        this.area = area;
        return this;
    }

    public TrafficListUrlBuilder setPathCode(String pathCode) {
        this.pathCode = pathCode;
        return this;
    }

    public TrafficListUrlBuilder setRoadName(String roadName) {
        this.roadName = roadName;
        return this;
    }

    public TrafficListUrlBuilder setRoadType(RoadType roadType) {
        this.roadType = roadType;
        return this;
    }

    public TrafficListUrlBuilder setRoadTypeCode(String roadTypeCode) {
        this.roadTypeCode = roadTypeCode;
        return this;
    }

    public TrafficListUrlBuilder setSort(String sort) {
        this.sort = sort;
        return this;
    }
}
