/*
 * Builds the regulation information list URL from ContentsUrl.REGULATION_INFO_URL. Callers set an
 * address, a date and a coordinate pair through chained setters. The parameter hook adds each one
 * only when it holds a value, then lets PagedUrlBuilder append its own parameters.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.util.DateUtils;

import java.text.SimpleDateFormat;

/**
 * 規制情報一覧のURL生成クラス.
 *
 */
public final class RegulationInfoUrlBuilder extends PagedUrlBuilder {

    // 住所文字列
    private String address = null;

    // 日付
    private String date = null;

    // 経度
    private int coordX = 0;

    // 緯度
    private int coordY = 0;

    public RegulationInfoUrlBuilder(final Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(final Context context) {
        return ContentsUrl.REGULATION_INFO_URL.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(final Uri.Builder builder) {
        if (!TextUtils.isEmpty(address)) {
            builder.appendQueryParameter("address", address);
        }
        if (!TextUtils.isEmpty(date)) {
            builder.appendQueryParameter("date", date);
        }
        // The coordinate is sent as one "x,y" value, and only when both parts are non-zero. For
        // example, X 500 and Y 300 give coord=500,300, while X 500 with Y 0 sends no coord at all.
        if (coordX != 0 && coordY != 0) {
            builder.appendQueryParameter("coord", coordX + "," + coordY);
        }
        super.appendQueryParameters(builder);
    }

    /**
     * 住所を設定します.
     *
     * @param address 住所
     */
    public RegulationInfoUrlBuilder setAddress(final String address) {
        this.address = address;
        return this;
    }

    /**
     * 日付を設定します.
     *
     * @param date 日付
     */
    public RegulationInfoUrlBuilder setDate(final Long date) {
        // The Long is formatted as epoch milliseconds by a new formatter on each call, using the
        // DateUtils pattern and the default locale and time zone. Only the resulting text is
        // stored for later builds.
        SimpleDateFormat format = new SimpleDateFormat(DateUtils.DateFormat.DATE_SPLIT_HYPHEN.getFormatStr());
        this.date = format.format(date).toString();
        return this;
    }

    /**
     * 経度を設定します.
     *
     * @param coordX 経度
     */
    public RegulationInfoUrlBuilder setCoordX(final int coordX) {
        this.coordX = coordX;
        return this;
    }

    /**
     * 緯度を設定します.
     *
     * @param coordY 緯度
     */
    public RegulationInfoUrlBuilder setCoordY(final int coordY) {
        this.coordY = coordY;
        return this;
    }
}
