/*
 * Static helpers that build URLs and ACTION_VIEW intents. Relative URLs are joined to the
 * configured base, and query parameters are appended by string work. Store or web intents can
 * carry a campaign referrer built by CampaignParams. getRedirectUri turns an incoming intent's
 * data into a relative path, adding datum and unit parameters for map and point paths and
 * rewriting those paths to their intent variants.
 */
package com.sysazo.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.config.UrlConfig;
import logging.AppLog;

import java.net.URLEncoder;

public class IntentHelper {

    /**
     * Returns null for null or empty input and leaves http, https, file and device: URLs
     * unchanged; any other value is concatenated to the base URL with no separator added.
     */
    public static String toAbsoluteUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (url.startsWith("http://") || url.startsWith("https://")
                || url.startsWith("file://") || url.startsWith("device:")) {
            return url;
        }

        url = UrlConfig.getBaseUrl(context) + url;
        return url;
    }

    /**
     * URLにパラメータを付加する
     *
     * @param baseUrl
     *            元のURL
     * @param paramName
     *            クエリパラメータの名前
     * @param paramValue
     *            クエリパラメータの値
     * @param enc
     *            値をURLエンコードするかどうか
     * @return クエリが付加されたURL
     */
    public static String appendQueryParam(String baseUrl, String paramName, String paramValue, boolean enc) {
        // Only the first "?" matters: none gives "?name=value", a trailing one gives "name=value",
        // otherwise "&name=value", so "map?x=1" becomes "map?x=1&datum=1". If encoding throws, the
        // URL comes back without the parameter.
        int startIndexOfQuery = baseUrl.indexOf("?");
        try {
            if (startIndexOfQuery == -1) {
                baseUrl += "?" + paramName + "=" + (enc ? URLEncoder.encode(paramValue, "UTF-8") : paramValue);
            } else if (startIndexOfQuery == baseUrl.length() - 1) {
                baseUrl += paramName + "=" + (enc ? URLEncoder.encode(paramValue, "UTF-8") : paramValue);
            } else {
                baseUrl += "&" + paramName + "=" + (enc ? URLEncoder.encode(paramValue, "UTF-8") : paramValue);
            }
        } catch (Exception e) {
        }
        return baseUrl;
    }

    /**
     * マーケットへと遷移する {@link Intent} を作成する.
     *
     * @param product {@link Product}
     * @return {@link Intent}
     */
    public static Intent marketIntent(final Product product) {
        return marketIntentWithReferrer(product, null);
    }

    /**
     * マーケットへの遷移URLを {@link CampaignParams} 付きで {@link Intent} として作成する.
     *
     * @param product {@link Product}
     * @param campaign {@link CampaignParams}
     * @return {@link Intent}
     */
    public static Intent marketIntentWithReferrer(final Product product, final CampaignParams campaign) {
        Uri uri = product.getMarketHomeUri();
        if (campaign != null) {
            // The utm query from CampaignParams travels as the single value of the referrer
            // parameter.
            uri = uri.buildUpon().appendQueryParameter("referrer", CampaignParams.toQuery(campaign)).build();
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the intent be started from a Context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * URLを {@link CampaignParams} 付きで {@link Intent} として作成する.
     * @param url {@link String}
     * @param campaign {@link CampaignParams}
     * @return {@link Intent}
     */
    public static Intent viewIntentWithReferrer(final String url, final CampaignParams campaign) {
        Uri uri = Uri.parse(url);
        if (campaign != null) {
            uri = uri.buildUpon().appendQueryParameter("referrer", CampaignParams.toQuery(campaign)).build();
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Pairs of path text and its replacement; only the first pair whose text occurs in the path is
     * applied.
     */
    private static final String[][] PATH_REWRITES = {
        {"map", "map/intent"},
        {"point", "point/intent"}
    };
    // 遷移先urlを取得
    public static String getRedirectUri(Intent intent, boolean useScheme) {
        final String requestUri = intent.getDataString();
        final String path;
        // With useScheme the URI path is used; otherwise the host stands in as the first path
        // segment.
        if (useScheme) {
            path = intent.getData().getPath();
        } else {
            path = "/" + intent.getData().getHost();
        }

        AppLog.debug("getRedirectUri: path = %s", path);

        if (path == null || "/".equals(path)) {
            return null;
        }

        if (path.equals("")) {
            return path;
        }

        String url = requestUri.substring(requestUri.indexOf(path) + 1);
        if (url.startsWith("map") || url.startsWith("point")) {
            // datum がない場合は付加する。
            if (!url.contains("datum")) {
                url = IntentHelper.appendQueryParam(url, "datum", "1", false);
            }
            // unit=0 is appended every time, even when the URL already has a unit parameter.
            url = IntentHelper.appendQueryParam(url, "unit", "0", false);
        }
        for (String[] from_to : PATH_REWRITES) {
            if (path.contains(from_to[0])) {
                // String.replace changes every occurrence in the part before the query; the query is kept.
                int queryIndex = url.indexOf('?');
                String head = queryIndex == -1 ? url : url.substring(0, queryIndex);
                url = head.replace(from_to[0], from_to[1]) + url.substring(head.length());
                break;
            }
        }
        return url;
    }

    /**
     * Holds the utm values for a referrer; term and content go into the query only when non-null.
     */
    public static class CampaignParams {
        private String source = null;
        private String medium = null;
        private String term = null;
        private String content = null;
        private String campaign = null;

        public CampaignParams(String source, String medium, String campaign) {
            this.source = source;
            this.medium = medium;
            this.campaign = campaign;
        }

        /**
         * Keys are emitted in a fixed order: source, medium, the optional term and content, then
         * campaign.
         */
        private String buildQuery() {
            Uri.Builder builder = new Uri.Builder();

            builder.appendQueryParameter("utm_source", source);
            builder.appendQueryParameter("utm_medium", medium);
            if (term != null) {
                builder.appendQueryParameter("utm_term", term);
            }
            if (content != null) {
                builder.appendQueryParameter("utm_content", content);
            }
            builder.appendQueryParameter("utm_campaign", campaign);

            return builder.build().getQuery();
        }

        static String toQuery(CampaignParams p) {
            return p.buildQuery();
        }
    }
}
