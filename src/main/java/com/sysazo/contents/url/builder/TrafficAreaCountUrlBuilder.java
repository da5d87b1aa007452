/*
 * Builds the traffic area count query from an optional position, radius and minimum jam value,
 * each sent only when it has been set.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;

/**
 * 交通情報のエリア件数取得URLビルダー
 */
public class TrafficAreaCountUrlBuilder extends PagedUrlBuilder {

    String coord;
    int minJam;
    int radius;

    public TrafficAreaCountUrlBuilder(Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(Context context) {
        return ContentsUrl.TRAFFIC_AREA_COUNT.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(Uri.Builder uriBuilder) {
        if (coord != null) {
            uriBuilder.appendQueryParameter("coord", coord);
        }
        // radius and min-jam default to 0 and are omitted unless positive.
        if (radius > 0) {
            uriBuilder.appendQueryParameter("radius", String.valueOf(radius));
        }
        if (minJam > 0) {
            uriBuilder.appendQueryParameter("min-jam", String.valueOf(minJam));
        }
    }

    public TrafficAreaCountUrlBuilder setCoord(int lat, int lon) {
        // Unlike CoordinateUrlBuilder, this accepts any sign: setCoord(35, -139) gives
        // coord=35,-139, and even 0,0 is sent.
        coord = "" + lat + "," + lon;
        return this;
    }

    public TrafficAreaCountUrlBuilder setMinJam(int minJam) {
        this.minJam = minJam;
        return this;
    }

    public TrafficAreaCountUrlBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }
}
