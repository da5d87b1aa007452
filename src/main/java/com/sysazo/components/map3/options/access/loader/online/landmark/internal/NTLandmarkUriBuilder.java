/*
 * Builds a landmark request URL as a string from a base address, an optional encoded path and
 * query parameters. Callers add parameters through the append methods, which all write to one
 * shared Uri.Builder. makeURL then adds any pairs supplied by the QueryCallback and renders the
 * result.
 */
package com.sysazo.components.map3.options.access.loader.online.landmark.internal;

import android.net.Uri;

import java.util.List;
import java.util.Map;

import callback.QueryCallback;

public class NTLandmarkUriBuilder {

    private final Uri.Builder mBuilder;
    private final QueryCallback mUserQuery;

    private final String DEFAULT_QUERY_KEY_LANDMARK_NAME = "name";
    private final String QUERY_KEY_EXTENSION = "extension";


    public NTLandmarkUriBuilder(final String landmarkRequestPath,
                                final QueryCallback userQuery) {
        // Passes a null request path, so only the base address is used.
        this(landmarkRequestPath, null, userQuery);
    }

    public NTLandmarkUriBuilder(final String landmarkRequestPath,
                                final String requestPath,
                                final QueryCallback userQuery) {
        mBuilder = Uri.parse(landmarkRequestPath).buildUpon();
        if (requestPath != null) {
            // The path is appended as already encoded, so callers must escape it themselves.
            mBuilder.appendEncodedPath(requestPath);
        }
        mUserQuery = userQuery;
    }

    public void appendQueryExtension(final String extension) {
        if (extension == null) {
            return;
        }
        mBuilder.appendQueryParameter(QUERY_KEY_EXTENSION, extension);
    }

    public void appendQueryLandmarkNameList(final List<String> tagList) {
        appendQueryLandmarkNameList(DEFAULT_QUERY_KEY_LANDMARK_NAME, tagList);
    }

    public void appendQueryLandmarkNameList(final String key, final List<String> tagList) {
        if (tagList == null || tagList.isEmpty()) {
            return;
        }
        // Joins the names with "." as separator
        final StringBuilder builder = new StringBuilder();
        for (final String id : tagList) {
            builder.append(id).append(".");
        }
        // Removes the trailing separator left by the loop, so ["a","b"] gives "a.b." and then
        // "a.b". The empty check above guarantees at least one dot exists.
        builder.deleteCharAt(builder.length() - 1);
        mBuilder.appendQueryParameter(key, builder.toString());
    }

    public void clearQuery() {
        mBuilder.clearQuery();
    }

    public void appendQueryParameter(final String key, final String value) {
        mBuilder.appendQueryParameter(key, value);
    }

    public String makeURL() {
        if (mUserQuery != null) {
            // The callback's pairs are read when makeURL runs, so they follow every parameter
            // appended earlier.
            Map<String, String> map = mUserQuery.getQueries();
            if(map != null) {
                for(Map.Entry<String, String> entry : map.entrySet()) {
                    mBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return mBuilder.build().toString();
    }

}
