/*
 * Shows one guidance signboard for the current guide point, preferring the intersection image over
 * the road signboard image and hiding the whole layout when neither can be shown. updateGuideView
 * drives the choice: the intersection view is tried first, and the road view only if the
 * intersection view does not end up visible. Each view is handed the bitmap from the navigation
 * manager as a tag and then updated; it counts as shown only if it then holds a drawable. mImageId
 * remembers the displayed image so a repeat of the same id skips reloading. init must run after
 * the child views exist.
 */
package com.sysazo.map.mapparts.layout.navi.subparts;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.widget.navi.INaviPartsView;

/**
 * 交差点看板と道路看板について集約します。
 */
public final class NaviSubpartsGuidanceImageLayout extends RelativeLayout {

    /** MapPartsViewer. */
    private MapPartsViewer mMapPartsViewer;
    /** 交差点イメージ看板. */
    private INaviPartsView mIntersectionSignboardImageView;
    /** 道路看板イメージ. */
    private INaviPartsView mRoadSignboardImageView;
    /** 表示されている画像ID. */
    private int mImageId = -1;
    /** 看板データを表示したことがあるかどうか. */
    private boolean mHasShowData = false;

    public NaviSubpartsGuidanceImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void fin() {
    }

    public void init(MapPartsViewer mapPartsViewer) {
        mMapPartsViewer = mapPartsViewer;
        mIntersectionSignboardImageView = (INaviPartsView) findViewById(R.id.navi_intersection_signboard_image);
        mRoadSignboardImageView = (INaviPartsView) findViewById(R.id.navi_road_signboard_image);
        // The layout starts hidden, with no remembered image, until the first update succeeds.
        resetState();
    }

    /**
     * ガイド情報の更新を行う。
     *
     * @param viewData GuidePointViewData
     */
    public void updateGuideView(LibraGuidePointViewData viewData) {
        // When nothing can be shown, the layout is hidden and the remembered id cleared, so the
        // next image is reloaded even if its id repeats.
        if (!showCrossingInfo(viewData)) {
            resetState();
        }
    }

    /**
     * Becomes true on the first successful display and stays so until a failed update or init
     * resets it.
     */
    public boolean hasShowData() {
        return mHasShowData;
    }

    private void resetState() {
        mHasShowData = false;
        // -1 is also the value that means no image id, so after a reset no real id matches the
        // remembered one.
        mImageId = -1;
        setVisibility(View.GONE);
    }

    /**
     * 表示系のプロパティを更新する。
     *
     * @param viewData GuidePointViewData
     */
    private boolean showCrossingInfo(LibraGuidePointViewData viewData) {
        // A null guide point counts as nothing to show, which leads the caller to reset.
        if (viewData == null) {
            return false;
        }

        showGuidanceImage(viewData);

        if (isShowInfo()) {
            mHasShowData = true;
            return true;
        }

        return false;
    }

    /**
     * 交差点看板データ、道路看板データの両方の表示状態を確認し、適切な方に設定する。
     */
    private void showGuidanceImage(LibraGuidePointViewData viewData) {
        // The road view is tried whenever the intersection view is not visible afterwards. That
        // includes a true result from an already remembered id while that view is hidden.
        if (changeIntersectionSignboardImageVisibility(viewData)) {
            if (mIntersectionSignboardImageView.getVisibility() == View.VISIBLE) {
                return;
            }
        }

        changeRoadSignboardImageVisibility(viewData);
    }

    /**
     * 交差点看板の表示状態を切り替える。
     *
     * @param viewData 案内情報
     * @return 表示の場合は true それ以外は false
     */
    private boolean changeIntersectionSignboardImageVisibility(LibraGuidePointViewData viewData) {
        int imageId = viewData.getGuidePoint().getGuideImageId();
        // -1 means the guide point has no intersection image.
        if (imageId != -1) {
            if (mImageId == imageId) {
                // 表示しようとしている画像がすでに表示されている場合はそのまま返す。
                return true;
            }

            // 交差点看板のデータをセットし、看板イメージを所得し適用する。
            Bitmap image = mMapPartsViewer.getNavigationManager().getGuidanceImage(imageId);
            mIntersectionSignboardImageView.setTag(R.id.navi_guide_intersection_signboard_image, image);
            updateGuide(mIntersectionSignboardImageView, viewData);

            // 画像が割り当てられていれば表示する
            if (((ImageView) mIntersectionSignboardImageView).getDrawable() != null) {
                // 交差点看板に表示を切り替えたらそれより優先順位が低い道路看板を非表示にする
                mRoadSignboardImageView.setVisibility(View.GONE);

                mIntersectionSignboardImageView.setVisibility(View.VISIBLE);
                // Both views share this one field for the remembered id.
                mImageId = imageId;
                return true;
            }
        }

        // 非可視にしておく
        if (mIntersectionSignboardImageView.getVisibility() == View.VISIBLE) {
            mIntersectionSignboardImageView.setVisibility(View.GONE);
        }

        return false;
    }

    /**
     * 道路看板の表示状態を切り替える。
     *
     * @param viewData 案内情報
     * @return 表示の場合は true それ以外は false
     */
    private boolean changeRoadSignboardImageVisibility(LibraGuidePointViewData viewData) {
        int imageId = viewData.getGuidePoint().getSignboardImageId();
        if (imageId != -1) {
            // Same repeat check as for the intersection view, against the shared remembered id.
            if (mImageId == imageId) {
                // 表示しようとしている画像がすでに表示されている場合はそのまま返す。
                return true;
            }

            Bitmap image = mMapPartsViewer.getNavigationManager().getGuidanceImage(imageId);
            mRoadSignboardImageView.setTag(R.id.navi_guide_road_signboard_image, image);
            updateGuide(mRoadSignboardImageView, viewData);

            if (((ImageView) mRoadSignboardImageView).getDrawable() != null) {
                // Showing the road signboard hides the intersection view, as the intersection path
                // hides the road view.
                mIntersectionSignboardImageView.setVisibility(View.GONE);

                mRoadSignboardImageView.setVisibility(View.VISIBLE);
                mImageId = imageId;
                return true;
            }
        }

        // 非可視にしておく
        if (mRoadSignboardImageView.getVisibility() == View.VISIBLE) {
            mRoadSignboardImageView.setVisibility(View.GONE);
        }

        return false;
    }

    private void updateGuide(INaviPartsView signboardImageView, LibraGuidePointViewData viewData) {
        // A null view is skipped without an update.
        if (signboardImageView == null) {
            return;
        }

        signboardImageView.updateGuidePointView(viewData);
    }

    private boolean isShowInfo() {
        // True when either view is visible; checking the road view first does not change the
        // result.
        if (mRoadSignboardImageView.getVisibility() == View.VISIBLE) {
            return true;
        }

        return mIntersectionSignboardImageView.getVisibility() == View.VISIBLE;
    }

}
