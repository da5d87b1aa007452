/*
 * Map access whose content is all requested online: the builder only gathers URLs, cache settings,
 * callbacks and the listener through the inherited methods, and build() hands them to the
 * NTMapAccess constructor, which copies the URL maps.
 */
package com.sysazo.components.map3.options.access;

import android.content.Context;

import app.search.SearchCallback;
import callback.QueryCallback;

/**
 * Map access that requests every content from the server.
 */
public class NTOnlineDomesticMapAccess extends NTMapAccess {

    private NTOnlineDomesticMapAccess(Builder builder) {
        super(builder);
    }

    public static Builder builder(Context context, QueryCallback queryCallback, SearchCallback headerCallback) {
        return new Builder(context, queryCallback, headerCallback);
    }

    @Override
    public String getStoragePath() {
        // Null tells callers of getStoragePath that no content is read from a local directory.
        return null;
    }

    public static class Builder extends NTMapAccess.Builder<Builder> {

        Builder(Context context, QueryCallback queryCallback, SearchCallback headerCallback) {
            super(context, queryCallback, headerCallback);
        }

        @Override
        public NTOnlineDomesticMapAccess build() {
            return new NTOnlineDomesticMapAccess(this);
        }
    }
}
