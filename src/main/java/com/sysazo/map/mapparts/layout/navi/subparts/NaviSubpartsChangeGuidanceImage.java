/*
 * Switches between a show-guidance icon and a hide-guidance icon inside this frame and keeps the
 * current mode in a flag. init must run once the child views exist, since it looks them up and
 * starts in show mode.
 */
package com.sysazo.map.mapparts.layout.navi.subparts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.mapparts.MapPartsViewer;

/**
 * 案内表示切替セレクター。
 */
public final class NaviSubpartsChangeGuidanceImage extends FrameLayout {

    /** MapPartsViewer. */
    private MapPartsViewer mMapPartsViewer;
    /** 案内表示アイコン. */
    private ImageView mShowGuidanceImage;
    /** 案内非表示アイコン. */
    private ImageView mHideGuidanceImage;
    /**
     * Mirrors which icon is visible; only setIsShowMode changes it, and it has no meaning before
     * init.
     */
    private boolean mIsShowMode;

    public NaviSubpartsChangeGuidanceImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(MapPartsViewer mapPartsViewer) {
        mMapPartsViewer = mapPartsViewer;
        mShowGuidanceImage = (ImageView) findViewById(R.id.navi_show_guidance_image);
        mHideGuidanceImage = (ImageView) findViewById(R.id.navi_hide_guidance_image);
        setIsShowMode(true);
    }

    public boolean isShowMode() {
        return mIsShowMode;
    }

    public void setIsShowMode(boolean isShowMode) {
        mIsShowMode = isShowMode;
        if (isShowMode) {
            mShowGuidanceImage.setVisibility(VISIBLE);
            mHideGuidanceImage.setVisibility(GONE);
        } else {
            mShowGuidanceImage.setVisibility(GONE);
            mHideGuidanceImage.setVisibility(VISIBLE);
        }
    }
}
