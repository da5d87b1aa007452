/*
 * Shows the signboard image for the upcoming guide point, along with its direction, distance, one
 * extra info panel and an optional next-next point, while that point is within a range that
 * depends on road type. updateGuideView passes each guidance update to showGuidanceSignboardInfo.
 * That method picks the point, rejects it when out of range, refreshes the child views, then
 * chooses between the intersection and road signboard by distance. The result is true only when
 * one of the two signboard views ends up visible; otherwise resetState hides the whole layout and
 * clears the remembered image ID. init must run first, because every child view reference is
 * looked up there.
 */
package com.sysazo.map.mapparts.layout.navi.parts;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.sysazo.libra.core.LibraRoadType;
import com.sysazo.libra.core.data.LibraGuidanceInfo;
import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type.SettingItems;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.widget.navi.INaviPartsView;
import com.sysazo.map.mapparts.widget.navi.SapaFacilityLayout;

/**
 * メイン誘導の看板画像を表示するレイアウトクラス
 *
 * 交差点看板 → 道路看板の優先順位で表示する
 */
public final class NaviPartsGuideGuidanceSignboardLayout extends LinearLayout implements INaviPartsLayout {

    /** メイン誘導地点表示領域 */
    private View mGuidanceMainLayout;
    /** NEXT誘導地点表示領域 */
    private CardView mNextGuidePointLayout;

    /** 直近誘導地点方向画像 */
    private INaviPartsView mDirectionImageView;
    /** 直近誘導地点までの距離 */
    private INaviPartsView mDistanceToNextPointView;
    /** NEXT誘導地点方向画像 */
    private INaviPartsView mNextDirectionImageView;
    /** NEXT誘導地点までの距離 */
    private INaviPartsView mNextDistanceToNextPointView;
    /** 車線情報特殊表示 */
    private INaviPartsView mLaneDirectionLayout;
    /** サービスエリア/パーキングエリア情報表示 */
    private INaviPartsView mSapaFacilityLayout;
    /** 有料区間/有料料金所表示 */
    private INaviPartsView mTollgateInfoView;
    /** 行政区画名表示 */
    private INaviPartsView mDistrictNameView;
    /** 交差点看板画像表示 */
    private INaviPartsView mIntersectionSignboardImageView;
    /** 道路看板画像表示 */
    private INaviPartsView mRoadSignboardImageView;

    /** 交差点看板表示距離(一般道) */
    private final int SHOW_ORDINARY_INTERSECTION_SIGNBOARD_DISTANCE = 200;
    /** 道路看板表示距離(一般道) */
    private final int SHOW_ORDINARY_ROAD_SIGNBOARD_DISTANCE = 400;

    /** 交差点看板表示距離(高速道路) */
    private final int SHOW_EXPRESS_INTERSECTION_SIGNBOARD_DISTANCE = 1000;
    /** 道路看板表示距離(高速道路) */
    private final int SHOW_EXPRESS_ROAD_SIGNBOARD_DISTANCE = 2000;

    /** 看板非表示距離 */
    private final int HIDE_DISTANCE = 0;

    /**
     * Set in init and used for guidance bitmaps and for opening the next-next distance setting
     * from the balloon.
     */
    private MapPartsViewer mMapPartsViewer;

    /** 表示中の看板IDを保持しておくフィールド(-1は看板なし) */
    private int mImageId = -1;

    /** 案内中データを表示しているかどうか */
    private boolean mHasShowData = false;

    /** 道なり案内中かどうか */
    private boolean mIsFollowRoadNavi = false;

    public NaviPartsGuideGuidanceSignboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(MapPartsViewer mapPartsViewer) {
        // All child lookups below assume this layout's children are already inflated; any view
        // cast to INaviPartsView must implement it or the cast throws.
        mMapPartsViewer = mapPartsViewer;

        mGuidanceMainLayout = findViewById(R.id.navi_subparts_guide_guidance_main_layout);

        mNextGuidePointLayout = (CardView) findViewById(R.id.navi_subpsrts_next_guide_point_layout);
        mDirectionImageView = (INaviPartsView) findViewById(R.id.navi_direction_image);
        mDistanceToNextPointView = (INaviPartsView) findViewById(R.id.navi_distance_to_next_point);
        mNextDirectionImageView = (INaviPartsView) findViewById(R.id.navi_next_direction_image);
        mNextDistanceToNextPointView = (INaviPartsView) findViewById(R.id.navi_next_distance_to_next_point);
        mLaneDirectionLayout = (INaviPartsView) findViewById(R.id.navi_lane_direction);
        mSapaFacilityLayout = (INaviPartsView) findViewById(R.id.navi_sapa_facility);
        mTollgateInfoView = (INaviPartsView) findViewById(R.id.navi_tollgate_info);
        mDistrictNameView = (INaviPartsView) findViewById(R.id.navi_district_name);
        mIntersectionSignboardImageView = (INaviPartsView) findViewById(R.id.navi_intersection_signboard_image);
        mRoadSignboardImageView = (INaviPartsView) findViewById(R.id.navi_road_signboard_image);

        // Starts hidden with no remembered image, so the first update always re-applies a
        // signboard.
        resetState();
    }

    @Override
    public void updateGuideView(LibraGuidanceInfo guidanceInfo) {
        // A false result resets state, which hides the layout and forgets the signboard ID, so a
        // later in-range point redraws the image from scratch.
        mHasShowData = showGuidanceSignboardInfo(guidanceInfo);
        if (!mHasShowData) {
            resetState();
        }
    }

    @Override
    public void fin() {
        // Hides the balloon that showGuidanceSignboardInfo shows whenever a next-next point is
        // displayed.
        NaviPartsNextNextGuidanceDistanceSettingBalloon.hide();
    }

    public void setIsFollowRoadNavi(boolean isFollowRoadNavi) {
        mIsFollowRoadNavi = isFollowRoadNavi;
    }

    /**
     * Casts the SAPA child to its concrete type, so it needs init to have run and the view to be a
     * SapaFacilityLayout.
     */
    public void setIsShowLargeCarParkingStatus(Boolean isShowLargeCarParkingStatus) {
        ((SapaFacilityLayout) mSapaFacilityLayout).setIsShowLargeCarParkingStatus(isShowLargeCarParkingStatus);
    }

    public boolean hasShowData() {
        return mHasShowData;
    }

    private boolean showGuidanceSignboardInfo(LibraGuidanceInfo guidanceInfo) {
        if (guidanceInfo == null) {
            return false;
        }

        final LibraGuidePointViewData guidePoint;
        final LibraGuidePointViewData nextGuidePoint;
        if (!mIsFollowRoadNavi) {
            // In normal mode the TARGET group index picks the main point; the same index + 1 is
            // then passed to getIndexOf to find the following TARGET point.
            final int index = guidanceInfo.getIndex(LibraGuidanceInfo.GpGroup.TARGET);
            guidePoint = guidanceInfo.getGuidePoint(index);
            // The next-next point is only looked up when the guide point count exceeds index + 1.
            if (guidanceInfo.getGuidePointCount() > index + 1) {
                // 次々案内を表示
                nextGuidePoint = guidanceInfo.getGuidePoint(guidanceInfo.getIndexOf(LibraGuidanceInfo.GpGroup.TARGET, index + 1));
            } else {
                nextGuidePoint = null;
            }
        } else {
            // In follow-road mode the point comes from the NORMAL group, and no next-next point is
            // shown.
            guidePoint = guidanceInfo.getGuidePoint(LibraGuidanceInfo.GpGroup.NORMAL);
            nextGuidePoint = null;
        }

        if (guidePoint == null) {
            return false;
        }

        // Rejecting the point here means no child view is touched for a point that is too far away
        // or already passed.
        if (!isInsideOfGuide(guidePoint)) {
            return false;
        }

        // 各Viewの表示情報の更新
        updateGuide(mDirectionImageView, guidePoint);
        updateGuide(mDistanceToNextPointView, guidePoint);

        // 車線情報などの付加情報を優先度順に表示する
        updateAdditionalInfoArea(guidePoint);

        // 次々案内の表示
        if (null == nextGuidePoint) {
            mNextGuidePointLayout.setVisibility(View.GONE);
        } else {
            mNextGuidePointLayout.setVisibility(View.VISIBLE);
            // The distance setting is applied to the next-next distance view using the current
            // guide point, before that view receives the next-next data.
            NaviPartsLayoutUtilsKt.setDistanceSettingToNaviPartsViewIfNeed(getContext(), mNextDistanceToNextPointView, guidePoint);
            updateGuide(mNextDirectionImageView, nextGuidePoint);
            updateGuide(mNextDistanceToNextPointView, nextGuidePoint);

            // Shown on every update that has a next-next point; tapping it opens the
            // NextNextDistance setting item.
            NaviPartsNextNextGuidanceDistanceSettingBalloon.show(getContext(), (View) mNextDistanceToNextPointView, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMapPartsViewer.getContentsManager().showSettingItem(SettingItems.NextNextDistance, true);
                }
            });
        }

        // 道路種別によって背景色を変更する
        final LibraRoadType roadType = guidePoint.getGuidePoint().getInRoadType();
        // The same road-type test picks both the main area colour and the next-next card colour,
        // so the two always match.
        if (roadType == LibraRoadType.HIGHWAY) {
            mGuidanceMainLayout.setBackgroundColor(getResources().getColor(R.color.navi_parts_guide_guidance_main_express_background_color));
            mNextGuidePointLayout.setCardBackgroundColor(getResources().getColor(R.color.navi_parts_map_guidance_next_express_background_color));
        } else {
            mGuidanceMainLayout.setBackgroundColor(getResources().getColor(R.color.navi_parts_guide_guidance_main_ordinary_background_color));
            mNextGuidePointLayout.setCardBackgroundColor(getResources().getColor(R.color.navi_parts_map_guidance_next_ordinary_background_color));
        }

        // 看板画像を設定
        Bitmap intersectionBitmap = mMapPartsViewer.getNavigationManager().getGuidanceImage(guidePoint.getGuidePoint().getIntersectionSignboardImageId());
        // Both bitmaps are stored as view tags keyed by resource ID before showCrossingImage runs,
        // so they are in place when updateGuide later reaches these views.
        mIntersectionSignboardImageView.setTag(R.id.navi_guide_intersection_signboard_image, intersectionBitmap);
        Bitmap roadBitmap = mMapPartsViewer.getNavigationManager().getGuidanceImage(guidePoint.getGuidePoint().getSignboardImageId());
        mRoadSignboardImageView.setTag(R.id.navi_guide_road_signboard_image, roadBitmap);

        // 看板画像を表示
        showCrossingImage(guidePoint, guidePoint.getDistanceFromCurrentLocation());

        // The return value depends only on whether one of the two signboard views is visible;
        // direction, distance and info panels alone do not count as shown data.
        if (isShowInfo()) {
            mHasShowData = true;
            return true;
        } else {
            return false;
        }
    }

    private void resetState() {
        mHasShowData = false;
        // -1 is the same value the change methods treat as "no image", so after a reset no real ID
        // can match and the next signboard is always re-applied.
        mImageId = -1;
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
        if (mRoadSignboardImageView.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (mIntersectionSignboardImageView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * ポイントが案内範囲内かの判定
     */
    private boolean isInsideOfGuide(LibraGuidePointViewData guidePoint) {
        // ポイントごとに表示のタイミングを変更する
        int showDistance;
        final LibraRoadType roadType = guidePoint.getGuidePoint().getInRoadType();
        // Only the road signboard distance bounds the whole view. Example on an ordinary road: 400
        // m passes, 401 m fails, and a negative distance (point passed) fails.
        if (roadType == LibraRoadType.HIGHWAY) {
            showDistance = SHOW_EXPRESS_ROAD_SIGNBOARD_DISTANCE;
        } else {
            showDistance = SHOW_ORDINARY_ROAD_SIGNBOARD_DISTANCE;
        }

        // 自車からの距離が案内範囲内なら更新
        int distance = guidePoint.getDistanceFromCurrentLocation();
        return distance >= 0 && distance <= showDistance;
    }

    /**
     * 看板画像を自車位置から距離に応じて表示する
     * @param guidePointViewData 自車位置からの距離を出すための命令ガイドポイント
     * @param distance NEXTまでの距離
     */
    private void showCrossingImage(final LibraGuidePointViewData guidePointViewData, final int distance) {
        // ポイントごとに表示のタイミングを変更する
        int showIntersectionDistance;
        int showRoadDistance;

        // Example, ordinary road at 150 m: within 200, so the intersection signboard is tried
        // first; if it has no image the road signboard is tried. At 300 m the intersection view is
        // hidden and only the road signboard is tried.
        final LibraRoadType roadType = guidePointViewData.getGuidePoint().getInRoadType();
        if (roadType == LibraRoadType.HIGHWAY) {
            showIntersectionDistance = SHOW_EXPRESS_INTERSECTION_SIGNBOARD_DISTANCE;
            showRoadDistance = SHOW_EXPRESS_ROAD_SIGNBOARD_DISTANCE;
        } else {
            showIntersectionDistance = SHOW_ORDINARY_INTERSECTION_SIGNBOARD_DISTANCE;
            showRoadDistance = SHOW_ORDINARY_ROAD_SIGNBOARD_DISTANCE;
        }

        // 交差点看板画像が表示される範囲ならば、交差点看板画像を表示
        if (distance >= HIDE_DISTANCE && distance <= showIntersectionDistance) {
            // Falling through on false lets the road signboard replace a missing intersection
            // image even inside the intersection range.
            if (changeIntersectionSignboardImageVisibility(guidePointViewData)) {
                return; // 交差点看板画像が表示されたら、道路看板画像は表示しない
            }
        } else { // 交差点看板画像が表示される範囲でない場合は、交差点看板画像を非表示とする
            if (mIntersectionSignboardImageView.getVisibility() == View.VISIBLE) {
                mIntersectionSignboardImageView.setVisibility(View.GONE);
            }
        }

        // 道路看板画像が表示される範囲ならば、道路看板画像を表示
        if (distance >= HIDE_DISTANCE && distance <= showRoadDistance) {
            changeRoadSignboardImageVisibility(guidePointViewData);
        }
    }

    /**
     * 交差点看板画像を表示するかどうか
     *
     * @return {@code true}:表示する {@code false}:表示しない
     */
    private boolean changeIntersectionSignboardImageVisibility(final LibraGuidePointViewData guidePointViewData) {
        // -1 means the point has no intersection signboard.
        final int id = guidePointViewData.getGuidePoint().getIntersectionSignboardImageId();

        // 同じイメージIDのときは変更しない
        if (id != -1) {
            // mImageId is shared with the road signboard, so a matching ID counts as already shown
            // and skips reloading the view.
            if (mImageId == id) {
                return true;
            }

            updateGuide(mIntersectionSignboardImageView, guidePointViewData);
            // The image counts as shown only if updating the view left a drawable on it; this
            // assumes the view is an ImageView. The road view is hidden first, so at most one
            // signboard is visible.
            if (null != ((ImageView) mIntersectionSignboardImageView).getDrawable()) {
                mRoadSignboardImageView.setVisibility(GONE);
                mIntersectionSignboardImageView.setVisibility(VISIBLE);
                mImageId = id;
                return true;
            }
        }
        // When there is no ID or no drawable, the intersection view is hidden so a stale image
        // does not stay on screen.
        if (mIntersectionSignboardImageView.getVisibility() == VISIBLE) {
            mIntersectionSignboardImageView.setVisibility(GONE);
        }
        return false;
    }

    /**
     * 道路看板画像を表示するかどうか
     *
     * @return {@code true}:表示する {@code false}:表示しない
     */
    private boolean changeRoadSignboardImageVisibility(final LibraGuidePointViewData guidePointViewData) {
        // Mirrors the intersection method: -1 means no road signboard, and the shared mImageId
        // prevents a reload when the ID is unchanged.
        final int id = guidePointViewData.getGuidePoint().getSignboardImageId();

        // 同じイメージIDのときは変更しない
        if (id != -1) {
            if (mImageId == id) {
                return true;
            }

            updateGuide(mRoadSignboardImageView, guidePointViewData);
            // A loaded drawable replaces the intersection signboard, keeping the two signboards
            // mutually exclusive.
            if (null != ((ImageView) mRoadSignboardImageView).getDrawable()) {
                mIntersectionSignboardImageView.setVisibility(GONE);
                mRoadSignboardImageView.setVisibility(VISIBLE);
                mImageId = id;
                return true;
            }
        }
        if (mRoadSignboardImageView.getVisibility() == VISIBLE) {
            mRoadSignboardImageView.setVisibility(GONE);
        }
        return false;
    }

    /**
     * 付加情報特殊表示エリア(車線情報、SAPA情報、区間有料情報/料金所情報、行政区画)の更新
     * 優先度の高いものから順に更新し、1つが表示されたら以降は更新しない
     * @param data　誘導データ
     */
    private void updateAdditionalInfoArea(LibraGuidePointViewData data) {
        // 以下の優先度で一つずつ表示内容をセットしていく
        // 1. 車線情報
        // 2. SAPA情報
        // 3. 区間有料情報 or 料金所情報
        // 4. 行政区画

        // 初期化
        mLaneDirectionLayout.setVisibility(View.GONE);
        // Hiding all four panels first lets each panel's own update decide whether it becomes
        // visible, and leaves at most one visible.
        mSapaFacilityLayout.setVisibility(View.GONE);
        mTollgateInfoView.setVisibility(View.GONE);
        mDistrictNameView.setVisibility(View.GONE);

        // 車線情報特殊表示
        updateGuide(mLaneDirectionLayout, data);
        // Each check reads the visibility set by that panel's update, so a lower-priority panel is
        // never updated once a higher one shows.
        if (mLaneDirectionLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        // SAPA情報表示
        updateGuide(mSapaFacilityLayout, data);
        if (mSapaFacilityLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        // 区間有料情報 or 料金所情報
        updateGuide(mTollgateInfoView, data);
        if (mTollgateInfoView.getVisibility() == View.VISIBLE) {
            return;
        }

        // 行政区画
        updateGuide(mDistrictNameView, data);
    }

}
