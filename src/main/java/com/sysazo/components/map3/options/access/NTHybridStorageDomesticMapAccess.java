package com.sysazo.components.map3.options.access;

import android.content.Context;

import app.search.SearchCallback;
import callback.QueryCallback;

/**
 * Map access that reads map data from a local storage directory (offline data) where it is
 * present, and requests the rest from the server.
 */
public class NTHybridStorageDomesticMapAccess extends NTMapAccess {

    private final String mStoragePath;
    private final String mRoadRegulationPath;

    private NTHybridStorageDomesticMapAccess(Builder builder) {
        super(builder);
        mStoragePath = builder.mStoragePath;
        mRoadRegulationPath = builder.mRoadRegulationPath;
    }

    public static Builder builder(Context context, QueryCallback queryCallback, SearchCallback headerCallback) {
        return new Builder(context, queryCallback, headerCallback);
    }

    @Override
    public String getStoragePath() {
        return mStoragePath;
    }

    /**
     * @return the local road regulation data directory, or null when there is none
     */
    public String getRoadRegulationPath() {
        return mRoadRegulationPath;
    }

    public static class Builder extends NTMapAccess.Builder<Builder> {
        private String mStoragePath;
        private String mRoadRegulationPath;

        Builder(Context context, QueryCallback queryCallback, SearchCallback headerCallback) {
            super(context, queryCallback, headerCallback);
        }

        public Builder storagePath(String storagePath) {
            mStoragePath = storagePath;
            return this;
        }

        public Builder roadRegulation(String metaUrl, String url, String localPath) {
            mRoadRegulationPath = localPath;
            return roadRegulation(metaUrl, url);
        }

        @Override
        public NTHybridStorageDomesticMapAccess build() {
            return new NTHybridStorageDomesticMapAccess(this);
        }
    }
}
