/*
 * Builds the URL for the current-location icon image. The constructor turns one icon choice into a
 * type name and an optional color name, taken from enum constant names. appendQueryParameters
 * writes those two values. The class has no setters, so the values are fixed once constructed.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.consts.MyLocationIconParameter$Color;
import com.sysazo.consts.MyLocationIconParameter$Type;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.map.MapDataType;

public class MyLocationIconUrlBuilder extends PagedUrlBuilder {

    private String type = null;

    private String color = null;

    /**
     * Null, arrow and any choice without its own case fall back to type arrow with no color. Each
     * model_truck_* choice maps to type truck plus the matching color: model_truck_blue gives
     * type=truck and color=blue. model_cranetruck_white gives cranetruck and white.
     */
    public MyLocationIconUrlBuilder(Context context, MapDataType.GpsSuccessMyLocationIcon myLocationIcon) {
        super(context);

        if (myLocationIcon == null) {
            type = MyLocationIconParameter$Type.arrow.name();
            color = null;
            return;
        }
        switch (myLocationIcon) {
            case arrow:
                type = MyLocationIconParameter$Type.arrow.name();
                color = null;
                break;
            case model_truck_red:
                type = MyLocationIconParameter$Type.truck.name();
                color = MyLocationIconParameter$Color.red.name();
                break;
            case model_truck_blue:
                type = MyLocationIconParameter$Type.truck.name();
                color = MyLocationIconParameter$Color.blue.name();
                break;
            case model_truck_yellow:
                type = MyLocationIconParameter$Type.truck.name();
                color = MyLocationIconParameter$Color.yellow.name();
                break;
            case model_truck_purple:
                type = MyLocationIconParameter$Type.truck.name();
                color = MyLocationIconParameter$Color.purple.name();
                break;
            case model_truck_green:
                type = MyLocationIconParameter$Type.truck.name();
                color = MyLocationIconParameter$Color.green.name();
                break;
            case model_truck_white:
                type = MyLocationIconParameter$Type.truck.name();
                color = MyLocationIconParameter$Color.white.name();
                break;
            case model_cranetruck_white:
                type = MyLocationIconParameter$Type.cranetruck.name();
                color = MyLocationIconParameter$Color.white.name();
                break;
            default:
                type = MyLocationIconParameter$Type.arrow.name();
                color = null;
        }
    }

    @Override
    protected Uri.Builder createUriBuilder(Context context) {
        return ContentsUrl.MY_LOCATION_ICON.getUriBuilder(context);
    }

    /**
     * Does not call super, so no limit or offset is sent. color stays out of the query whenever it
     * is null, as for the arrow icon.
     */
    @Override
    protected void appendQueryParameters(Uri.Builder builder) {
        if (!TextUtils.isEmpty(type)) {
            builder.appendQueryParameter("type", type);
        }
        if (!TextUtils.isEmpty(color)) {
            builder.appendQueryParameter("color", color);
        }
    }

}
