/*
 * Adapts a base URL and a ConfigMapProvider to OnlineLoadOptions; headers are fetched from the
 * provider with the stored context on every getHeaders() call, so provider changes show up without
 * rebuilding this object.
 */
package com.sysazo.libra.core;

import android.content.Context;

import java.util.Map;

import online.OnlineLoadOptions;

final class RequestConfig implements OnlineLoadOptions {

    private final Context context;
    private final String baseUrl;
    private final ConfigMapProvider headerProvider;

    RequestConfig(Context context, String baseUrl, ConfigMapProvider headerProvider) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.headerProvider = headerProvider;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headerProvider.getConfigMap(context);
    }
}
