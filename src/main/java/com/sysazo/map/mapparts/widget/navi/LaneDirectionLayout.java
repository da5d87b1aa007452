/*
 * Draws a row of up to eight lane images for the current guide point. Each lane shows an arrow for
 * its permitted directions over a background that marks it as an edge, middle or added lane, and a
 * recommended lane uses the next entry in each table. The constructor loads two resource-ID tables
 * from the styled attributes and creates the eight child ImageViews once, and every later update
 * reuses them. updateGuidePointView hands the guide point's lane info to updateLaneInfo, which
 * asks isShowLaneImage to fill each child by position. isShowLaneImage combines getLaneImgResIndex
 * for the arrow with getAppendImgResIndex for the background. Whether the whole row is shown
 * depends only on the first lane.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysazo.components.routesearch.guidance.NTGpInfo;
import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.AppStyleables;

import java.lang.reflect.Method;

/**
 * 車線表示レイアウト.
 */
public class LaneDirectionLayout extends LinearLayout implements INaviPartsView {

    private static final int NONE_INDEX = 0;

    /**
     * 矢印画像のインデックス（推奨レーンは+1）
     */
    private static final int STRAIGHT_INDEX = 1;
    /**
     * Every arrow constant is odd, so constant + 1, the recommended variant, never collides with
     * the next constant; the arrow table therefore needs at least 39 entries to reach
     * LEFT_SLANT_LEFT_INDEX + 1 = 38.
     */
    private static final int SLANT_RIGHT_INDEX = 3;
    private static final int RIGHT_INDEX = 5;
    private static final int THIS_SIDE_RIGHT_INDEX = 7;
    private static final int U_TURN_INDEX = 9;
    private static final int THIS_SIDE_LEFT_INDEX = 11;
    private static final int LEFT_INDEX = 13;
    private static final int SLANT_LEFT_INDEX = 15;

    /**
     * 背景画像のインデックス（推奨レーンは+1）
     */
    private static final int BG_NORMAL_CENTER_INDEX = 0;
    /**
     * Background constants are even, and each recommended variant sits at constant + 1; the table
     * needs at least 14 entries to reach BG_APPEND_RIGHT_SIDE_RIGHT_INDEX + 1 = 13.
     */
    private static final int BG_NORMAL_SIDE_LEFT_INDEX = 2;
    private static final int BG_NORMAL_SIDE_RIGHT_INDEX = 4;
    private static final int BG_APPEND_LEFT_CENTER_INDEX = 6;
    private static final int BG_APPEND_LEFT_SIDE_LEFT_INDEX = 8;
    private static final int BG_APPEND_RIGHT_CENTER_INDEX = 10;
    private static final int BG_APPEND_RIGHT_SIDE_RIGHT_INDEX = 12;

    /**
     * 直進レーン
     */
    private static final int STRAIGHT_SLANT_RIGHT_INDEX = 17;
    private static final int STRAIGHT_RIGHT_INDEX = 19;
    private static final int STRAIGHT_THIS_SIDE_RIGHT_INDEX = 21;
    private static final int STRAIGHT_THIS_SIDE_LEFT_INDEX = 23;
    private static final int STRAIGHT_LEFT_INDEX = 25;
    private static final int STRAIGHT_SLANT_LEFT_INDEX = 27;

    /**
     * 右折レーン
     */
    private static final int RIGHT_SLANT_RIGHT_INDEX = 29;
    private static final int RIGHT_THIS_SIDE_RIGHT_INDEX = 31;
    private static final int RIGHT_LEFT_INDEX = 33;

    /**
     * 左折レーン
     */
    private static final int LEFT_THIS_SIDE_LEFT_INDEX = 35;
    private static final int LEFT_SLANT_LEFT_INDEX = 37;

    /**
     * 不明
     */
    private static final int UNKNOWN_INDEX = 39;

    /**
     * リソースなし.
     */
    private static final int NONE_RESOURCE = -1;

    /**
     * 最大レーン数
     */
    private static final int MAX_LANE_SIZE = 8;

    /**
     * The eight children in the order they were added; the array index is the lane position passed
     * to isShowLaneImage, so lanes past the eighth are never drawn.
     */
    private ImageView[] mLaneInfoList = new ImageView[MAX_LANE_SIZE];
    /**
     * Filled from attribute index 1; it stays null when that attribute is absent, and
     * getLaneImgResIndex then returns NONE_RESOURCE for every lane.
     */
    private int[] mLaneDirectionResIds;
    /**
     * Filled from attribute index 0 and indexed directly by getAppendImgResIndex; if it is null or
     * too short, the resulting exception is caught in isShowLaneImage and that lane is hidden.
     */
    private int[] mLaneBackgroundResIds;

    public LaneDirectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The tables must be loaded before any update, and the TypedArray is recycled right after
        // setLaneResIds copies the IDs out of it.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.LaneDirectionLayout);
        setLaneResIds(typedArray);
        typedArray.recycle();

        // Children are created once here at wrap-content size; updates change only their images,
        // backgrounds and visibility, never the child count.
        for (int index = 0; index < MAX_LANE_SIZE; index++) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(true);
            mLaneInfoList[index] = imageView;
            addView(mLaneInfoList[index], createParam(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private LayoutParams createParam(int width, int height) {
        return new LayoutParams(width, height);
    }

    /**
     * Returns the background resource for one lane, or NONE_RESOURCE when laneInfo is null or
     * position is at or past the lane count. Added lanes choose a left or right added-lane image
     * from their direction group, and other lanes choose by position alone. Example: four lanes,
     * position 3, not added, recommended: isEdgeRight is true and position is not 0, so the result
     * is mLaneBackgroundResIds[BG_NORMAL_SIDE_RIGHT_INDEX + 1], entry 5.
     */
    private int getAppendImgResIndex(NTGpInfo.NTLaneInfo laneInfo, int position) {
        int imgResId = NONE_RESOURCE;

        if (laneInfo == null) {
            return imgResId;
        }

        final int size = laneInfo.getLaneNum();

        if (position < size) {
            final boolean isAppendRecommend = laneInfo.isAppendLane(position);
            final boolean isRecommend = laneInfo.isTargetLane(position);
            // True for both ends of the row, the first lane and the last.
            final boolean isEdgeRight = ((position == 0) || (position == size - 1));

            if (isAppendRecommend) {
                // 付加車線の場合
                switch (laneInfo.getLaneDirection(position)) {
                // These codes map to leftward arrows in getLaneImgResIndex; they take the
                // added-left image, using its side variant at either end, even for the last lane.
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                case 12:
                    // 左方向の場合
                    if (isEdgeRight) {
                        imgResId = isRecommend ? mLaneBackgroundResIds[BG_APPEND_LEFT_SIDE_LEFT_INDEX + 1] : mLaneBackgroundResIds[BG_APPEND_LEFT_SIDE_LEFT_INDEX];
                    } else {
                        imgResId = isRecommend ? mLaneBackgroundResIds[BG_APPEND_LEFT_CENTER_INDEX + 1] : mLaneBackgroundResIds[BG_APPEND_LEFT_CENTER_INDEX];
                    }
                    break;
                // Codes mapped to rightward arrows take the added-right image, using its side
                // variant at either end, even for position 0.
                case 16:
                case 24:
                case 32:
                case 40:
                case 48:
                case 64:
                case 72:
                case 96:
                    // 右方向の場合
                    if (isEdgeRight) {
                        imgResId = isRecommend ? mLaneBackgroundResIds[BG_APPEND_RIGHT_SIDE_RIGHT_INDEX + 1] : mLaneBackgroundResIds[BG_APPEND_RIGHT_SIDE_RIGHT_INDEX];
                    } else {
                        imgResId = isRecommend ? mLaneBackgroundResIds[BG_APPEND_RIGHT_CENTER_INDEX + 1] : mLaneBackgroundResIds[BG_APPEND_RIGHT_CENTER_INDEX];
                    }
                    break;
                // Codes 9 and 10 resolve to exactly the same images as the leftward group above.
                case 9:
                case 10:
                    // 直進と左方向の場合
                    imgResId = isEdgeRight ? isRecommend ? mLaneBackgroundResIds[BG_APPEND_LEFT_SIDE_LEFT_INDEX + 1] : mLaneBackgroundResIds[BG_APPEND_LEFT_SIDE_LEFT_INDEX]
                        : isRecommend ? mLaneBackgroundResIds[BG_APPEND_LEFT_CENTER_INDEX + 1] : mLaneBackgroundResIds[BG_APPEND_LEFT_CENTER_INDEX];
                    break;
                // Remaining codes, such as 8, 34 and 128, fall back to position: the first lane
                // gets the added-left side image, the last lane the added-right side image, and a
                // middle lane the plain normal-center background.
                default:
                    if (isEdgeRight) {
                        if (position == 0) {
                            // 一番左端の場合
                            imgResId = isRecommend ? mLaneBackgroundResIds[BG_APPEND_LEFT_SIDE_LEFT_INDEX + 1] : mLaneBackgroundResIds[BG_APPEND_LEFT_SIDE_LEFT_INDEX];
                        } else {
                            imgResId = isRecommend ? mLaneBackgroundResIds[BG_APPEND_RIGHT_SIDE_RIGHT_INDEX + 1] : mLaneBackgroundResIds[BG_APPEND_RIGHT_SIDE_RIGHT_INDEX];
                        }
                    } else {
                        imgResId = isRecommend ? mLaneBackgroundResIds[BG_NORMAL_CENTER_INDEX + 1] : mLaneBackgroundResIds[BG_NORMAL_CENTER_INDEX];
                    }
                    break;

                }

            } else {
                // 付加車線以外の場合
                if (isEdgeRight) {
                    // Position 0 is tested before the last-lane case, so a one-lane row gets the
                    // left-edge image.
                    if (position == 0) {
                        // 一番左端の場合
                        imgResId = isRecommend ? mLaneBackgroundResIds[BG_NORMAL_SIDE_LEFT_INDEX + 1] : mLaneBackgroundResIds[BG_NORMAL_SIDE_LEFT_INDEX];
                    } else {
                        imgResId = isRecommend ? mLaneBackgroundResIds[BG_NORMAL_SIDE_RIGHT_INDEX + 1] : mLaneBackgroundResIds[BG_NORMAL_SIDE_RIGHT_INDEX];
                    }
                } else {
                    imgResId = isRecommend ? mLaneBackgroundResIds[BG_NORMAL_CENTER_INDEX + 1] : mLaneBackgroundResIds[BG_NORMAL_CENTER_INDEX];
                }
            }
        }
        return imgResId;
    }

    /**
     * 車線情報から対応する矢印画像のリソースIDをかえす.
     *
     * @param laneInfo 車線情報.
     * @param position 表示位置
     * @return リソースID.
     */
    private int getLaneImgResIndex(NTGpInfo.NTLaneInfo laneInfo, int position) {
        // Maps the lane's direction code to an arrow entry. Codes combine as sums of single
        // directions: 24 is 8 (straight) plus 16 (slant right) and selects
        // STRAIGHT_SLANT_RIGHT_INDEX, entry 17, or entry 18 when recommended. An unlisted code, a
        // null table, a null laneInfo or a position at or past the lane count gives NONE_RESOURCE.
        int imgResId = NONE_RESOURCE;
        if (laneInfo != null) {
            if (mLaneDirectionResIds != null) {
                if (position < laneInfo.getLaneNum()) {
                    boolean isRecommend = laneInfo.isTargetLane(position);
                    switch (laneInfo.getLaneDirection(position)) {
                    case 1:
                        imgResId = isRecommend ? mLaneDirectionResIds[SLANT_LEFT_INDEX + 1] : mLaneDirectionResIds[SLANT_LEFT_INDEX];
                        break;
                    case 2:
                        imgResId = isRecommend ? mLaneDirectionResIds[LEFT_INDEX + 1] : mLaneDirectionResIds[LEFT_INDEX];
                        break;
                    case 3:
                        imgResId = isRecommend ? mLaneDirectionResIds[LEFT_SLANT_LEFT_INDEX + 1] : mLaneDirectionResIds[LEFT_SLANT_LEFT_INDEX];
                        break;
                    case 4:
                        imgResId = isRecommend ? mLaneDirectionResIds[THIS_SIDE_LEFT_INDEX + 1] : mLaneDirectionResIds[THIS_SIDE_LEFT_INDEX];
                        break;
                    case 6:
                        imgResId = isRecommend ? mLaneDirectionResIds[LEFT_THIS_SIDE_LEFT_INDEX + 1] : mLaneDirectionResIds[LEFT_THIS_SIDE_LEFT_INDEX];
                        break;
                    case 8:
                        imgResId = isRecommend ? mLaneDirectionResIds[STRAIGHT_INDEX + 1] : mLaneDirectionResIds[STRAIGHT_INDEX];
                        break;
                    case 9:
                        imgResId = isRecommend ? mLaneDirectionResIds[STRAIGHT_SLANT_LEFT_INDEX + 1] : mLaneDirectionResIds[STRAIGHT_SLANT_LEFT_INDEX];
                        break;
                    case 10:
                        imgResId = isRecommend ? mLaneDirectionResIds[STRAIGHT_LEFT_INDEX + 1] : mLaneDirectionResIds[STRAIGHT_LEFT_INDEX];
                        break;
                    case 12:
                        imgResId = isRecommend ? mLaneDirectionResIds[STRAIGHT_THIS_SIDE_LEFT_INDEX + 1] : mLaneDirectionResIds[STRAIGHT_THIS_SIDE_LEFT_INDEX];
                        break;
                    case 16:
                        imgResId = isRecommend ? mLaneDirectionResIds[SLANT_RIGHT_INDEX + 1] : mLaneDirectionResIds[SLANT_RIGHT_INDEX];
                        break;
                    case 24:
                        imgResId = isRecommend ? mLaneDirectionResIds[STRAIGHT_SLANT_RIGHT_INDEX + 1] : mLaneDirectionResIds[STRAIGHT_SLANT_RIGHT_INDEX];
                        break;
                    case 32:
                        imgResId = isRecommend ? mLaneDirectionResIds[RIGHT_INDEX + 1] : mLaneDirectionResIds[RIGHT_INDEX];
                        break;
                    case 34:
                        imgResId = isRecommend ? mLaneDirectionResIds[RIGHT_LEFT_INDEX + 1] : mLaneDirectionResIds[RIGHT_LEFT_INDEX];
                        break;
                    case 40:
                        imgResId = isRecommend ? mLaneDirectionResIds[STRAIGHT_RIGHT_INDEX + 1] : mLaneDirectionResIds[STRAIGHT_RIGHT_INDEX];
                        break;
                    case 48:
                        imgResId = isRecommend ? mLaneDirectionResIds[RIGHT_SLANT_RIGHT_INDEX + 1] : mLaneDirectionResIds[RIGHT_SLANT_RIGHT_INDEX];
                        break;
                    case 64:
                        imgResId = isRecommend ? mLaneDirectionResIds[THIS_SIDE_RIGHT_INDEX + 1] : mLaneDirectionResIds[THIS_SIDE_RIGHT_INDEX];
                        break;
                    case 72:
                        imgResId = isRecommend ? mLaneDirectionResIds[STRAIGHT_THIS_SIDE_RIGHT_INDEX + 1] : mLaneDirectionResIds[STRAIGHT_THIS_SIDE_RIGHT_INDEX];
                        break;
                    case 96:
                        imgResId = isRecommend ? mLaneDirectionResIds[RIGHT_THIS_SIDE_RIGHT_INDEX + 1] : mLaneDirectionResIds[RIGHT_THIS_SIDE_RIGHT_INDEX];
                        break;
                    case 128:
                        imgResId = isRecommend ? mLaneDirectionResIds[U_TURN_INDEX + 1] : mLaneDirectionResIds[U_TURN_INDEX];
                        break;
                    // An unlisted code leaves the lane without an arrow, and isShowLaneImage hides
                    // it.
                    default:
                        imgResId = NONE_RESOURCE;
                        break;
                    }
                }
            }
        }
        return imgResId;
    }

    /**
     * Fills one child and reports whether it is shown. A null view returns false without changes,
     * while a null laneInfo, a missing arrow or any exception hides the view. The arrow is checked
     * before the background is looked up, so a lane without an arrow keeps its previous background
     * while hidden.
     */
    private boolean isShowLaneImage(Context context, NTGpInfo.NTLaneInfo laneInfo, ImageView imageView, int position) {

        if (imageView == null) {
            return false;
        }

        if (laneInfo == null) {
            imageView.setVisibility(View.GONE);
            return false;
        }

        int imgResIndex;

        try {
            imgResIndex = getLaneImgResIndex(laneInfo, position);
            if (imgResIndex == NONE_RESOURCE) {
                imageView.setVisibility(View.GONE);
                return false;
            } else {
                imageView.setImageResource(imgResIndex);
            }

            // The background is looked up only once an arrow exists; a lane with an arrow but no
            // background entry is still shown, with its background cleared.
            imgResIndex = getAppendImgResIndex(laneInfo, position);
            if (imgResIndex == NONE_RESOURCE) {
                try {
                    // Clears the background by calling View.setBackground(Drawable) through
                    // reflection with a null argument; if the lookup or the call throws,
                    // setBackgroundDrawable(null) clears it instead.
                    final Method m = Class.forName(View.class.getName()).getMethod("setBackground", Drawable.class);
                    m.invoke(imageView, new Object[]{null});
                } catch (Exception e) {
                    imageView.setBackgroundDrawable(null);
                }
            } else {
                imageView.setBackgroundResource(imgResIndex);
            }

            // Re-shows a view hidden by an earlier update, for example a lane that was past the
            // lane count last time.
            if (imageView.getVisibility() != View.VISIBLE) {
                imageView.setVisibility(View.VISIBLE);
            }
            return true;

        } catch (Exception e) {
            imageView.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * レーン画像リソースをセットする.
     *
     * @param a 属性アレイ
     */
    private void setLaneResIds(TypedArray a) {
        // Attribute index 1 holds the arrow table and index 0 the background table. Each points to
        // an array resource whose entries are copied as resource IDs, with 0 for an entry that is
        // not a resource, and an absent attribute leaves its field null.
        int index = a.getResourceId(1, NONE_RESOURCE);
        if (index != NONE_RESOURCE) {
            TypedArray ta = getResources().obtainTypedArray(index);
            mLaneDirectionResIds = new int[ta.length()];
            for (int i = 0; i < ta.length(); i++) {
                mLaneDirectionResIds[i] = ta.getResourceId(i, 0);
            }
            ta.recycle();
        }

        index = a.getResourceId(0, NONE_RESOURCE);
        if (index != NONE_RESOURCE) {
            TypedArray ta = getResources().obtainTypedArray(index);
            mLaneBackgroundResIds = new int[ta.length()];
            for (int i = 0; i < ta.length(); i++) {
                mLaneBackgroundResIds[i] = ta.getResourceId(i, 0);
            }
            ta.recycle();
        }
    }

    /**
     * Walks all eight children on every update, so lanes beyond the current lane count are hidden
     * instead of keeping images from the previous guide point. Only the first lane's result sets
     * the row's own visibility: no arrow at position 0 hides the whole row even if other lanes
     * were filled. Example: three lanes with codes 8, 8 and 32 fill children 0 to 2, hide children
     * 3 to 7, and leave the row visible.
     */
    private void updateLaneInfo(Context context, NTGpInfo.NTLaneInfo laneInfo) {
        boolean result = false;
        for (int index = 0; index < mLaneInfoList.length; index++) {
            result = isShowLaneImage(getContext(), laneInfo, mLaneInfoList[index], index);
            if (index == 0) {
                if (!result) {
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void updateGuidePointView(LibraGuidePointViewData viewData) {
        // Expects a non-null viewData with a guide point; a null lane info hides all eight
        // children and the row.
        updateLaneInfo(getContext(), viewData.getGuidePoint().getLaneInfo());
    }
}
