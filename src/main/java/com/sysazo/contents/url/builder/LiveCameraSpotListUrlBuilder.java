/*
 * Builds the live camera spot list query by adding area, road type, term and sort filters plus a
 * fixed division value, then leaving position, radius and extra info to the coordinate parent. The
 * setters convert their arguments into the strings that are sent, so appendQueryParameters only
 * checks for null or empty. For example, area "a", road type LOCAL and term 10 give area=a,
 * road-type=local, term=10, then division, then any coord from the parent.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

/**
 * ライブカメラスポット一覧取得URLビルダー
 */
public class LiveCameraSpotListUrlBuilder extends CoordinateUrlBuilder {
    //種別
    public enum LiveCameraSpotSearchType {
        HIGHWAY("highway"),
        LOCAL("local");

        private final String mRoadType;

        LiveCameraSpotSearchType(final String roadType) {
            mRoadType = roadType;
        }

        static String getRoadType(final LiveCameraSpotSearchType liveCameraSpotSearchType) {
            return liveCameraSpotSearchType.mRoadType;
        }
    }

    public enum SortType {
        ROAD_NAME("road_name");

        private final String mMethod;

        SortType(final String method) {
            mMethod = method;
        }

        static String getParam(final SortType sortType) {
            return sortType.mMethod;
        }
    }

    private String area = null;
    private String roadType = null;
    private String term = null;
    private String sort = null;

    /**
     * コンストラクタ
     *
     * @param context Context
     */
    public LiveCameraSpotListUrlBuilder(final Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(final Context context) {
        return ContentsUrl.LIVE_CAMERA_SPOT_LIST.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(final Uri.Builder uriBuilder) {
        if (!TextUtils.isEmpty(area)) {
            uriBuilder.appendQueryParameter("area", area);
        }

        if (!TextUtils.isEmpty(roadType)) {
            uriBuilder.appendQueryParameter("road-type", roadType);
        }

        if (!TextUtils.isEmpty(term)) {
            uriBuilder.appendQueryParameter("term", term);
        }

        if (!TextUtils.isEmpty(sort)) {
            uriBuilder.appendQueryParameter("sort", sort);
        }

        //division=jartic.tokyo_port固定
        uriBuilder.appendQueryParameter("division", "jartic.tokyo_port");
        // The parent step runs last, so the coordinate parameters come after this class's own.
        super.appendQueryParameters(uriBuilder);
    }

    public LiveCameraSpotListUrlBuilder setArea(final String area) {
        this.area = area;
        return this;
    }

    /**
     * Maps the enum to its wire value at once, for example HIGHWAY to "highway". A null type
     * throws a NullPointerException.
     */
    public LiveCameraSpotListUrlBuilder setRoadType(final LiveCameraSpotSearchType roadType) {
        this.roadType = LiveCameraSpotSearchType.getRoadType(roadType);
        return this;
    }

    public LiveCameraSpotListUrlBuilder setTerm(int term) {
        // Negative terms are clamped to zero, so setTerm(-5) sends term=0.
        if (term < 0) {
            term = 0;
        }
        this.term = String.valueOf(term);
        return this;
    }

    /**
     * ROAD_NAME stores "road_name". A null sort type throws a NullPointerException.
     */
    public LiveCameraSpotListUrlBuilder setSort(final SortType sortType) {
        this.sort = SortType.getParam(sortType);
        return this;
    }
}
