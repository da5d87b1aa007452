package com.sysazo.components.common.internal.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a request URL from a base URL and query parameters kept in the order they were appended.
 * Keys and values are URL-encoded (UTF-8). Also joins parameter values with the separators the
 * route-search queries use.
 */
public class NTUriBuilder {

    /**
     * Separators used inside query values.
     */
    public enum Separator {
        COLON(":"),
        PERIOD("."),
        SEMI_COLON(";"),
        UNDERSCORE("_");

        private final String mValue;

        Separator(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    private final String mBaseUrl;
    private final List<String[]> mQuery = new ArrayList<String[]>();

    public NTUriBuilder(String baseUrl) {
        mBaseUrl = baseUrl == null ? "" : baseUrl;
    }

    public NTUriBuilder appendQueryParameter(String key, String value) {
        mQuery.add(new String[] {key, value});
        return this;
    }

    public void clearQuery() {
        mQuery.clear();
    }

    /**
     * The query part only ("k=v&k2=v2"), without the base URL and "?".
     */
    public String buildQuery() {
        StringBuilder builder = new StringBuilder();
        for (String[] param : mQuery) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(encode(param[0])).append('=').append(encode(param[1]));
        }
        return builder.toString();
    }

    /**
     * The whole URL: the base URL, then the query after "?" (or "&" when the base already has a
     * query).
     */
    @Override
    public String toString() {
        String query = buildQuery();
        if (query.isEmpty()) {
            return mBaseUrl;
        }
        return mBaseUrl + (mBaseUrl.indexOf('?') < 0 ? "?" : "&") + query;
    }

    public static String join(String first, String second, Separator separator) {
        return first + separator.getValue() + second;
    }

    public static String joinInt(String key, int value, Separator separator) {
        return join(key, String.valueOf(value), separator);
    }

    public static String joinAll(List<String> items, Separator separator) {
        StringBuilder builder = new StringBuilder();
        for (String item : items) {
            if (builder.length() > 0) {
                builder.append(separator.getValue());
            }
            builder.append(item);
        }
        return builder.toString();
    }

    private static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
