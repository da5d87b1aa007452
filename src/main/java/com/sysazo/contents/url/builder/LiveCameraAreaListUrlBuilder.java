/*
 * Builds the live camera area list query from a search type fixed at construction and an optional
 * minimum count, and always adds a fixed division value. The constructor's type decides both the
 * level and road-type values, and setMinCount is the only other input.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

/**
 * ライブカメラエリア一覧取得URLビルダー
 */
public class LiveCameraAreaListUrlBuilder extends PagedUrlBuilder {

    //種別
    public enum LiveCameraAreaSearchType {
        /**
         * Each type carries a pair of values sent together. HIGHWAY gives level=regions and
         * road-type=highway; LOCAL gives level=prefectural and road-type=local.
         */
        HIGHWAY("regions", "highway"),
        LOCAL("prefectural", "local");

        private final String mAreaLevel;
        private final String mRoadType;

        LiveCameraAreaSearchType(final String areaLevel, final String roadType) {
            mAreaLevel = areaLevel;
            mRoadType = roadType;
        }

        static String getAreaLevel(final LiveCameraAreaSearchType liveCameraAreaSearchType) {
            return liveCameraAreaSearchType.mAreaLevel;
        }

        static String getRoadType(final LiveCameraAreaSearchType liveCameraAreaSearchType) {
            return liveCameraAreaSearchType.mRoadType;
        }
    }

    private LiveCameraAreaSearchType searchType;

    private String minCount = null;

    /**
     * コンストラクタ
     *
     * @param context Context
     * @param type    エリア種別
     */
    public LiveCameraAreaListUrlBuilder(final Context context, final LiveCameraAreaSearchType type) {
        super(context);
        searchType = type;
    }

    @Override
    protected Uri.Builder createUriBuilder(final Context context) {
        return ContentsUrl.LIVE_CAMERA_AREA_LIST.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(final Uri.Builder uriBuilder) {
        // The search type must be non-null; a null type throws a NullPointerException here because
        // the accessors read its fields directly.
        uriBuilder.appendQueryParameter("level", LiveCameraAreaSearchType.getAreaLevel(searchType));
        uriBuilder.appendQueryParameter("road-type", LiveCameraAreaSearchType.getRoadType(searchType));

        // min-count stays null, and so absent, until setMinCount is called.
        if (!TextUtils.isEmpty(minCount)) {
            uriBuilder.appendQueryParameter("min-count", minCount);
        }

        //division=jartic.tokyo_port固定
        uriBuilder.appendQueryParameter("division", "jartic.tokyo_port");
    }

    public LiveCameraAreaListUrlBuilder setMinCount(int minCount) {
        // Negative counts are clamped to zero, so setMinCount(-3) sends min-count=0, while 5 sends
        // min-count=5.
        if (minCount < 0) {
            minCount = 0;
        }
        this.minCount = String.valueOf(minCount);
        return this;
    }
}
