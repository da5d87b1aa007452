/*
 * Supplies the opinion report endpoint in two parts. getUrl returns the bare
 * ContentsUrl.REPORT_OPINION URL, and getParams returns the route request separately as a
 * key-value map rather than as a query parameter.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 意見レポートのURLを生成するクラス.
 *
 */
public class OpinionReportUrlBuilder {

    private final Context context;

    private final String routeRequestKey = "routeRequest";

    private String routeRequest = "";

    public OpinionReportUrlBuilder(Context context) {
        this.context = context;
    }

    public String getUrl() {
        final Uri.Builder builder = ContentsUrl.REPORT_OPINION.getUriBuilder(context);
        return builder.build().toString();
    }

    /**
     * Creates a new map on each call. It holds the routeRequest entry only when the value is
     * neither null nor empty; otherwise the map is returned empty.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        if (routeRequest != null && !routeRequest.isEmpty()) {
            params.put(routeRequestKey, routeRequest);
        }
        return params;
    }

    public OpinionReportUrlBuilder setRouteRequest(final String routeRequest) {
        this.routeRequest = routeRequest;
        return this;
    }

}
