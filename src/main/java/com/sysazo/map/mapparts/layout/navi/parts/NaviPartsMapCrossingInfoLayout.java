/*
 * Shows the intersection name and lane information for a guide point on a non-highway road when
 * that point is a target within 400 m. updateGuideView fetches the point by section, and
 * showCrossingInfo filters it by road type, target flag and distance. The display counts as shown
 * only if the lane view becomes visible; otherwise resetState hides the whole frame.
 */
package com.sysazo.map.mapparts.layout.navi.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sysazo.libra.core.LibraRoadType;
import com.sysazo.libra.core.data.LibraGuidanceInfo;
import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.widget.navi.INaviPartsView;

/**
 * 交差点情報を表示するViewクラス
 */
public final class NaviPartsMapCrossingInfoLayout extends FrameLayout implements INaviPartsLayout {

    /** 交差点名表示区欄 */
    private INaviPartsView mIntersectionNameView;
    /** 車線情報特殊表示 */
    private INaviPartsView mLaneDirectionLayout;

    private MapPartsViewer mMapPartsViewer;

    /** 案内中データを表示しているかどうか */
    private boolean mHasShowData = false;

    /** 交差点情報表示距離 */
    private final int SHOW_DISTANCE = 400;

    /** 非表示距離 */
    private final int HIDE_DISTANCE = 0;

    public NaviPartsMapCrossingInfoLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void init(MapPartsViewer mapPartsViewer) {
        mMapPartsViewer = mapPartsViewer;

        // init must run before updateGuideView, which relies on these references.
        mIntersectionNameView = (INaviPartsView) findViewById(R.id.navi_intersection_name);
        mLaneDirectionLayout = (INaviPartsView) findViewById(R.id.navi_lane_direction);

        resetState();
    }

    @Override
    public void updateGuideView(LibraGuidanceInfo guidanceInfo) {
        // The point is looked up by a fixed section value; a null result leads to a reset through
        // showCrossingInfo.
        final LibraGuidePointViewData guidePoint = guidanceInfo.getGuidePointBySection(65543);
        mHasShowData = showCrossingInfo(guidePoint);

        if (!mHasShowData) {
            resetState();
        }
    }

    @Override
    public void fin() {

    }

    public boolean hasShowData() {
        return mHasShowData;
    }

    /**
     * 交差点情報の表示・非表示処理
     * @param guidePoint 表示するポイントデータ
     * @return 交差点情報の表示の有無
     */
    private boolean showCrossingInfo(LibraGuidePointViewData guidePoint) {
        if (guidePoint == null) {
            return false;
        }

        // 高速道路は表示しない
        if (guidePoint.getGuidePoint().getInRoadType() == LibraRoadType.HIGHWAY) {
            return false;
        }

        // 対象外のポイントは表示しない
        if (!guidePoint.getGuidePoint().isTarget()) {
            return false;
        }

        // 表示範囲の判定
        int distance = guidePoint.getDistanceFromCurrentLocation();
        // Range is 0 to 400 m inclusive. Example: 250 m updates both views, while 401 m or a
        // passed point (negative) returns false.
        if (distance >= HIDE_DISTANCE && distance <= SHOW_DISTANCE) {
            // 交差点名の更新
            updateGuide(mIntersectionNameView, guidePoint);
            // 車線情報の更新
            updateGuide(mLaneDirectionLayout, guidePoint);
        } else {
            return false;
        }

        // Only the lane view's visibility decides the result, so an intersection name alone is not
        // treated as shown data.
        if (isShowInfo()) {
            mHasShowData = true;
            return true;
        }
        return false;
    }

    /**
     * 交差点情報の表示・非表示状態をリセット
     */
    private void resetState() {
        mHasShowData = false;
        // Hides the whole frame, including the intersection name view.
        setVisibility(View.GONE);
    }

    /**
     * 各Viewへの誘導情報の更新
     * @param view　更新するView
     * @param data　誘導データ
     */
    private void updateGuide(INaviPartsView view, LibraGuidePointViewData data) {
        if (view == null) {
            return;
        }
        view.updateGuidePointView(data);
    }

    /**
     * データを表示しているかどうか
     */
    private boolean isShowInfo() {
        if (mLaneDirectionLayout.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

}
