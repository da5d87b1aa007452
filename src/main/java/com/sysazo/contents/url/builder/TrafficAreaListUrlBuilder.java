/*
 * Builds the traffic area list URL through the paged builder. appendQueryParameters does not call
 * super, so only coord, radius, min-jam and thinningOut can be sent; limit and offset never are.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;

public class TrafficAreaListUrlBuilder extends PagedUrlBuilder {

    int radius;

    int minJam;

    String coord;

    /**
     * Defaults to true and is always sent, as thinningOut=true or thinningOut=false.
     */
    boolean thinningOut = true;

    public TrafficAreaListUrlBuilder(Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(Context context) {
        return ContentsUrl.TRAFFIC_AREA_LIST.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(Uri.Builder builder) {
        if (coord != null) {
            builder.appendQueryParameter("coord", coord);
        }
        // Zero (the default) and negative values leave radius and min-jam out.
        if (radius > 0) {
            builder.appendQueryParameter("radius", String.valueOf(radius));
        }
        if (minJam > 0) {
            builder.appendQueryParameter("min-jam", String.valueOf(minJam));
        }
        builder.appendQueryParameter("thinningOut", String.valueOf(thinningOut));
    }

    public TrafficAreaListUrlBuilder setCoord(int latE6, int lonE6) {
        // Stored as one "lat,lon" string: setCoord(35681236, 139767125) gives
        // coord=35681236,139767125 before encoding.
        coord = latE6 + "," + lonE6;
        return this;
    }

    public TrafficAreaListUrlBuilder setMinJam(int minJam) {
        this.minJam = minJam;
        return this;
    }

    public TrafficAreaListUrlBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public TrafficAreaListUrlBuilder setThinningOut(boolean thinningOut) {
        this.thinningOut = thinningOut;
        return this;
    }
}
