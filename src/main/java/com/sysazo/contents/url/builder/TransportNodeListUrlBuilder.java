/*
 * Builds the transport node list query from an optional word, an optional address and a set of
 * node types, then leaves the coordinate parameters to the parent. Types accumulate through
 * addType and are sent dot-joined in a single type parameter.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * トランスポートノード一覧取得URLビルダー
 */
public class TransportNodeListUrlBuilder extends CoordinateUrlBuilder {

    //ノード種別
    public enum TransportType {
        STATION("station"),
        AIRPORT("airport"),
        PORT("port"),
        SHUTTLE_BUSSTOP("shuttle_busstop"),
        BUSSTOP("busstop"),
        HIGHWAY_BUSSTOP("highway_busstop");

        private final String mParameter;

        TransportType(final String parameter) {
            mParameter = parameter;
        }

        public String getParameter() {
            return mParameter;
        }
    }

    private String word = null;
    private String address = null;
    /**
     * Because this is a HashSet, adding the same type twice sends it only once, and the joined
     * order may differ from the order of the addType calls.
     */
    private Collection<TransportType> types = new HashSet<>();

    /**
     * コンストラクタ
     *
     * @param context Context
     */
    public TransportNodeListUrlBuilder(final Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(final Context context) {
        return ContentsUrl.TRANSPORT_LIST.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(final Uri.Builder uriBuilder) {
        if (!TextUtils.isEmpty(word)) {
            uriBuilder.appendQueryParameter("word", word);
        }
        if (!TextUtils.isEmpty(address)) {
            uriBuilder.appendQueryParameter("address", address);
        }
        final List<String> transportTypes = new ArrayList<>();
        for (final TransportType type : types) {
            transportTypes.add(type.getParameter());
        }
        // The type parameter is added even when no types have been added, in which case it joins
        // an empty list.
        uriBuilder.appendQueryParameter("type", StringUtils.join(transportTypes, "."));
        // Every build replaces any limit set earlier by the caller with 20. It runs before the
        // parent step, so 20 is the limit held when that step runs.
        setLimit(20);
        super.appendQueryParameters(uriBuilder);
    }

    public TransportNodeListUrlBuilder addType(final TransportType type) {
        types.add(type);
        return this;
    }

    public TransportNodeListUrlBuilder setWord(final String word) {
        this.word = word;
        return this;
    }
}
