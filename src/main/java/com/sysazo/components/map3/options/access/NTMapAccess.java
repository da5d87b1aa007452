package com.sysazo.components.map3.options.access;

import android.content.Context;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import app.search.SearchCallback;
import callback.QueryCallback;

/**
 * Where and how the map engine gets its data: the request URL of each kind of content (with the
 * meta data URL where the content has one), the header and query callbacks added to every request,
 * the cache directory and size, and the listener told of each request's outcome. Built by the
 * builders of {@link NTOnlineDomesticMapAccess} and {@link NTHybridStorageDomesticMapAccess}.
 */
public abstract class NTMapAccess {

    /** Kinds of content the map requests. */
    public enum NTContentType {
        PALETTE, MAP, ANNOTATION, MAP_SPOT, TRAFFIC_JAM, TRAFFIC_REGULATION, ROAD_REGULATION, LANDMARK,
        RAINFALL, SNOWCOVER, TYPHOON, MESH_CLUSTER, SATELLITE, OPENED_ROAD, TURN_RESTRICTION,
        DEFINED_REGULATION, HOLIDAY
    }

    private final Context mContext;
    private final QueryCallback mQueryCallback;
    private final SearchCallback mHeaderCallback;
    private final String mCacheDirectory;
    private final int mCacheSize;
    private final NTOnAccessRequestListener mAccessRequestListener;
    private final Map<NTContentType, String> mUrls;
    private final Map<NTContentType, String> mMetaUrls;

    protected NTMapAccess(Builder<?> builder) {
        mContext = builder.mContext;
        mQueryCallback = builder.mQueryCallback;
        mHeaderCallback = builder.mHeaderCallback;
        mCacheDirectory = builder.mCacheDirectory;
        mCacheSize = builder.mCacheSize;
        mAccessRequestListener = builder.mAccessRequestListener;
        mUrls = Collections.unmodifiableMap(new EnumMap<>(builder.mUrls));
        mMetaUrls = Collections.unmodifiableMap(new EnumMap<>(builder.mMetaUrls));
    }

    public Context getContext() {
        return mContext;
    }

    public QueryCallback getQueryCallback() {
        return mQueryCallback;
    }

    public SearchCallback getHeaderCallback() {
        return mHeaderCallback;
    }

    public String getCacheDirectory() {
        return mCacheDirectory;
    }

    public int getCacheSize() {
        return mCacheSize;
    }

    /**
     * @return the request URL of the content, or null when the content was not configured
     */
    public String getUrl(NTContentType type) {
        return mUrls.get(type);
    }

    /**
     * @return the meta data URL of the content, or null when it has none or was not configured
     */
    public String getMetaUrl(NTContentType type) {
        return mMetaUrls.get(type);
    }

    /**
     * @return whether the content was configured, i.e. the map requests it at all
     */
    public boolean isEnabled(NTContentType type) {
        return mUrls.containsKey(type);
    }

    /**
     * Local map data directory; null when everything is requested online.
     */
    public abstract String getStoragePath();

    /**
     * Tells the listener, if any, that a request for the content succeeded.
     */
    public void notifyAccessSuccess(NTOnAccessRequestListener.NTMapRequestType type) {
        if (mAccessRequestListener != null) {
            mAccessRequestListener.onAccessSuccess(type);
        }
    }

    /**
     * Tells the listener, if any, that a request for the content failed.
     */
    public void notifyAccessFailure(NTOnAccessRequestListener.NTMapRequestType type) {
        if (mAccessRequestListener != null) {
            mAccessRequestListener.onAccessFailure(type);
        }
    }

    /**
     * Collects the settings of a map access. Each content method sets that content's URLs; a
     * content not set is not requested.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        private final Context mContext;
        private final QueryCallback mQueryCallback;
        private final SearchCallback mHeaderCallback;
        private String mCacheDirectory;
        private int mCacheSize;
        private NTOnAccessRequestListener mAccessRequestListener;
        private final Map<NTContentType, String> mUrls = new EnumMap<>(NTContentType.class);
        private final Map<NTContentType, String> mMetaUrls = new EnumMap<>(NTContentType.class);

        protected Builder(Context context, QueryCallback queryCallback, SearchCallback headerCallback) {
            mContext = context;
            mQueryCallback = queryCallback;
            mHeaderCallback = headerCallback;
        }

        protected B url(NTContentType type, String metaUrl, String url) {
            if (metaUrl != null) {
                mMetaUrls.put(type, metaUrl);
            }
            mUrls.put(type, url);
            return (B) this;
        }

        public B cacheDirectory(String directory) {
            mCacheDirectory = directory;
            return (B) this;
        }

        public B cacheSize(int size) {
            mCacheSize = size;
            return (B) this;
        }

        public B accessRequestListener(NTOnAccessRequestListener listener) {
            mAccessRequestListener = listener;
            return (B) this;
        }

        public B palette(String url) {
            return url(NTContentType.PALETTE, null, url);
        }

        public B map(String metaUrl, String url) {
            return url(NTContentType.MAP, metaUrl, url);
        }

        public B annotation(String metaUrl, String url) {
            return url(NTContentType.ANNOTATION, metaUrl, url);
        }

        public B mapSpot(String url) {
            return url(NTContentType.MAP_SPOT, null, url);
        }

        public B trafficInfo(String jamUrl, String regulationUrl) {
            url(NTContentType.TRAFFIC_JAM, null, jamUrl);
            return url(NTContentType.TRAFFIC_REGULATION, null, regulationUrl);
        }

        public B roadRegulation(String metaUrl, String url) {
            return url(NTContentType.ROAD_REGULATION, metaUrl, url);
        }

        public B landmark(String metaUrl, String url) {
            return url(NTContentType.LANDMARK, metaUrl, url);
        }

        public B rainfall(String url) {
            return url(NTContentType.RAINFALL, null, url);
        }

        public B snowcover(String url) {
            return url(NTContentType.SNOWCOVER, null, url);
        }

        public B typhoon(String url) {
            return url(NTContentType.TYPHOON, null, url);
        }

        public B meshCluster(String metaUrl, String url) {
            return url(NTContentType.MESH_CLUSTER, metaUrl, url);
        }

        public B satellite(String url) {
            return url(NTContentType.SATELLITE, null, url);
        }

        public B openedRoad(String metaUrl, String url) {
            return url(NTContentType.OPENED_ROAD, metaUrl, url);
        }

        public B turnRestriction(String metaUrl, String url) {
            return url(NTContentType.TURN_RESTRICTION, metaUrl, url);
        }

        public B definedRegulation(String metaUrl, String url) {
            return url(NTContentType.DEFINED_REGULATION, metaUrl, url);
        }

        public B holiday(String url) {
            return url(NTContentType.HOLIDAY, null, url);
        }

        public abstract NTMapAccess build();
    }
}
