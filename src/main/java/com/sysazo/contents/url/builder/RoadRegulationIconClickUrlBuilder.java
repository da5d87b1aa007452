/*
 * Builds the URL opened when a regulation icon is tapped, from
 * ContentsUrl.ROAD_REGULATION_ICON_CLICK. The parameter hook appends an optional dispCount, then
 * the user position, then the regulation position, then the parameters of PagedUrlBuilder, in that
 * order.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

/**
 * 規制アイコンタップ時のURL生成クラス.
 *
 */
public final class RoadRegulationIconClickUrlBuilder extends PagedUrlBuilder {

    // dispCountパラメータの値
    private String dispCount = null;

    // ユーザーの経度
    private int userX = 0;

    // ユーザーの緯度
    private int userY = 0;

    // 規制の経度
    private int regulationX = 0;

    // 規制の緯度
    private int regulationY = 0;


    public RoadRegulationIconClickUrlBuilder(final Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(final Context context) {
        return ContentsUrl.ROAD_REGULATION_ICON_CLICK.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(final Uri.Builder builder) {
        // dispCount is optional: a null or empty value leaves the parameter out.
        if (!TextUtils.isEmpty(dispCount)) {
            builder.appendQueryParameter("dispCount", dispCount);
        }
        // Both positions are always sent, even if never set, in which case each is "0,0". For
        // example, setUserLocation(1000, 2000) gives userLocation=1000,2000.
        final String userLocation = userX + "," + userY;
        builder.appendQueryParameter("userLocation", userLocation);
        final String regulationLocation = regulationX + "," + regulationY;
        builder.appendQueryParameter("regulationLocation", regulationLocation);
        super.appendQueryParameters(builder);
    }

    /**
     * dispCountパラメータを設定します.
     *
     * @param dispCount dispCountパラメータの値
     */
    public RoadRegulationIconClickUrlBuilder setDispCount(final String dispCount) {
        this.dispCount = dispCount;
        return this;
    }

    /**
     * 規制の位置を設定します.
     *
     * @param posX 経度
     * @param posY 緯度
     */
    public RoadRegulationIconClickUrlBuilder setRegulationLocation(final int posX, final int posY) {
        this.regulationX = posX;
        this.regulationY = posY;
        return this;
    }

    /**
     * ユーザーの位置を設定します.
     *
     * @param posX 経度
     * @param posY 緯度
     */
    public RoadRegulationIconClickUrlBuilder setUserLocation(final int posX, final int posY) {
        this.userX = posX;
        this.userY = posY;
        return this;
    }

}
