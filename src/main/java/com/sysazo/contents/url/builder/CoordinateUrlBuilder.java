/*
 * Supplies shared position, radius and extra-info parameters for paged builders that search around
 * a point. A subclass that calls this step after adding its own parameters, as the spot list,
 * mileage, route search and transport node builders do, gets coord, radius and add placed after
 * its own and before the parent's.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.AdditionalInfo;
import com.sysazo.util.StringUtils;

import java.util.Collection;
import java.util.HashSet;

/**
 * 緯度経度、半径を設定するUrlBuilderの抽象クラス
 */
public abstract class CoordinateUrlBuilder extends PagedUrlBuilder {

    protected int lat = 0;
    protected int lon = 0;
    protected int radius = 0;
    private Collection<String> additionalInfos = new HashSet<>();
    protected boolean enabled = false;

    protected CoordinateUrlBuilder(final Context context) {
        super(context);
    }

    @Override
    protected void appendQueryParameters(final Uri.Builder uriBuilder) {
        // Both values must be strictly positive, so a zero or negative latitude or longitude drops
        // coord. radius is sent only together with coord: lat 35, lon 139 and radius 500 give
        // coord=35,139 and radius=500.
        if (lon > 0 && lat > 0) {
            uriBuilder.appendQueryParameter("coord", lat + "," + lon);
            if (radius > 0) {
                uriBuilder.appendQueryParameter("radius", String.valueOf(radius));
            }
        }
        // The set holds no duplicates, and HashSet has no fixed order, so the dot-joined add value
        // may list its params in any order.
        if (!additionalInfos.isEmpty()) {
            uriBuilder.appendQueryParameter("add", StringUtils.join(additionalInfos, "."));
        }
        super.appendQueryParameters(uriBuilder);
    }

    protected CoordinateUrlBuilder setAdditionalInfos(final AdditionalInfo... values) {
        // Each call replaces earlier values. Passing null or no arguments leaves the set empty, so
        // add is omitted.
        additionalInfos.clear();
        if (values != null && values.length > 0) {
            for (final AdditionalInfo additionalInfo : values) {
                additionalInfos.add(additionalInfo.param);
            }
        }
        return this;
    }

    public CoordinateUrlBuilder setTruckPro(final boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * 緯度経度を設定する。
     *
     * @param lat 緯度
     * @param lon 経度
     * @return Builderオブジェクト
     */
    public CoordinateUrlBuilder setCoord(final int lat, final int lon) {
        this.lat = lat;
        this.lon = lon;
        return this;
    }

    /**
     * 半径を指定する。
     *
     * @param radius 半径
     * @return Builderオブジェクト
     */
    public CoordinateUrlBuilder setRadius(final int radius) {
        this.radius = radius;
        return this;
    }
}
