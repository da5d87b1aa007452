/*
 * Draws three stacked images that show the traffic status for a guide point. The constructor loads
 * a resource array of status drawables and builds the images. updateGuidePointView hands the guide
 * point to trafficStatus, which reads the status of each of the three sections.
 * getTrafficStatesImg maps each status to a drawable, which is set as that image's background. The
 * drawable for status 0 serves as the reset image when data is missing or an exception occurs.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysazo.components.routesearch.guidance.NTGpInfo;
import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.AppStyleables;

/**
 * 交通状況の図形Layout
 */
public class TrafficInfoView extends LinearLayout implements INaviPartsView {

    /**
     * Fixes the size of mTrafficInfoList and the three section statuses read in trafficStatus.
     */
    private static final int MAX_SECTION_SIZE = 3;

    /**
     * Positions in the status drawable array; status 15 maps to entry 5, so the array needs six
     * entries for every case to resolve.
     */
    private static final int NONE_INDEX = 0;
    private static final int SMOOTH_INDEX = 1;
    private static final int CROWDED_INDEX = 2;
    private static final int CONGEST_INDEX = 3;
    private static final int REGULATE_INDEX = 4;
    private static final int PROHIBIT_INDEX = 5;

    /**
     * Element i shows the status of section i.
     */
    private ImageView[] mTrafficInfoList = new ImageView[MAX_SECTION_SIZE];
    private int[] mTrafficStatusResIds;

    public TrafficInfoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);

        final TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.TrafficInfoView);
        // Reads the typed array, so it must come before the recycle below.
        setTrafficStatusnResIds(a);

        for (int i = 0; i < MAX_SECTION_SIZE; i++) {
            mTrafficInfoList[i] = new ImageView(getContext());
            LinearLayout.LayoutParams param = createParam(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Equal weights split the layout's height evenly among the three images.
            param.weight = 1;
            // Inserting at index 0 puts each new image above the earlier ones, so element 0 ends
            // at the bottom and element 2 at the top.
            addView(mTrafficInfoList[i], 0, param);
        }

        a.recycle();

    }

    private LayoutParams createParam(final int width, final int height) {
        return new LayoutParams(width, height);
    }

    // 交通状況の図形設定
    private int getTrafficStatesImg(final int statesFlag) {
        // -1 means no image; trafficStatus skips setting a background for it.
        int resId = -1;
        int index = -1;

        if (mTrafficStatusResIds == null || mTrafficStatusResIds.length == 0) {
            return resId;
        }

        // For example, status 3 gives entry 3 and status 15 gives entry 5; any value other than
        // 0–4 or 15 leaves index at -1.
        switch (statesFlag) {
            case 0:
                index = NONE_INDEX;
                break;
            case 1:
                index = SMOOTH_INDEX;
                break;
            case 2:
                index = CROWDED_INDEX;
                break;
            case 3:
                index = CONGEST_INDEX;
                break;
            case 4:
                index = REGULATE_INDEX;
                break;
            case 15:
                index = PROHIBIT_INDEX;
                break;
        }

        if (index != -1) {
            resId = mTrafficStatusResIds[index];
        }

        return resId;
    }

    private void setTrafficStatusnResIds(final TypedArray a) {
        // The value read here goes straight to obtainTypedArray, so attribute 0 must be set to an
        // array resource.
        final int resourceId = a.getResourceId(0, 0);
        final TypedArray typedArray = getResources().obtainTypedArray(resourceId);
        this.mTrafficStatusResIds = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            mTrafficStatusResIds[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
    }

    private void trafficStatus(final LibraGuidePointViewData guidePointViewData, final ImageView[] trafficInfoList) {

        if (trafficInfoList == null) {
            return;
        }

        try {
            // With no guide point, every image is reset to the status 0 drawable.
            if (guidePointViewData == null) {

                for (ImageView trafficInfo : trafficInfoList) {
                    trafficInfo.setBackgroundResource(getTrafficStatesImg(0));
                }

                return;
            }

            // A list shorter than three cannot hold all sections, so it is reset instead.
            if (trafficInfoList.length < MAX_SECTION_SIZE) {

                for (ImageView trafficInfo : trafficInfoList) {
                    trafficInfo.setBackgroundResource(getTrafficStatesImg(0));
                }

                return;
            }

            NTGpInfo.NTTrafficInfo info = guidePointViewData.getGuidePoint().getTrafficInfo();

            // Missing traffic info leaves the current backgrounds unchanged.
            if (info == null) {

                return;
            }

            // Each section is updated on its own; an unmapped status keeps that image's current
            // background.
            int id = getTrafficStatesImg(info.getTrafficStatus(0));
            if (id != -1) {
                trafficInfoList[0].setBackgroundResource(id);
            }

            id = getTrafficStatesImg(info.getTrafficStatus(1));
            if (id != -1) {
                trafficInfoList[1].setBackgroundResource(id);
            }

            id = getTrafficStatesImg(info.getTrafficStatus(2));
            if (id != -1) {
                trafficInfoList[2].setBackgroundResource(id);
            }
        } catch (Exception e) {

            // Any exception, e.g. from getTrafficStatus, resets all three images.
            for (ImageView trafficInfo : trafficInfoList) {
                trafficInfo.setBackgroundResource(getTrafficStatesImg(0));
            }
        }

    }

    @Override
    public void updateGuidePointView(final LibraGuidePointViewData guidePointViewData) {
        // Null data leaves the images as they are. The loop runs MAX_SECTION_SIZE - 1 times, and
        // each pass repaints all three images from the same data.
        if (guidePointViewData != null) {
            for (int i = 0; i < mTrafficInfoList.length - 1; i++) {
                trafficStatus(guidePointViewData, mTrafficInfoList);
            }
        }
    }
}
