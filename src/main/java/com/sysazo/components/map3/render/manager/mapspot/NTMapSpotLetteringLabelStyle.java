package com.sysazo.components.map3.render.manager.mapspot;

import android.view.View;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;

import java.util.Collections;
import java.util.List;

/**
 * What a spot label shows (nothing, an icon resource or a view drawn to a bitmap) and how: its
 * gravity and offset from the spot, its scale, the origin point marker and additional labels.
 */
public class NTMapSpotLetteringLabelStyle {

    /** Where the label image comes from. */
    public enum LabelSource {
        EMPTY,
        ICON_RESOURCE,
        VIEW
    }

    private final LabelSource mLabelSource;
    private final int mIconResource;
    private final View mView;
    private final NTMapDataType.NTGravity mGravity;
    private final NTVector2 mOffset;
    private float mLabelScale = 1.0f;
    private boolean mOriginPointEnable;
    private int mOriginPointColor;
    private List<NTMapSpotLetteringAdditionStyle> mAdditionStyleList;

    private NTMapSpotLetteringLabelStyle(LabelSource source, int iconResource, View view,
                                         NTMapDataType.NTGravity gravity, NTVector2 offset) {
        mLabelSource = source;
        mIconResource = iconResource;
        mView = view;
        mGravity = gravity;
        mOffset = offset;
    }

    /** A label showing nothing. */
    public static NTMapSpotLetteringLabelStyle empty() {
        return new NTMapSpotLetteringLabelStyle(LabelSource.EMPTY, 0, null, NTMapDataType.NTGravity.CENTER, new NTVector2());
    }

    /** A label showing a drawable resource, centered on the spot. */
    public static NTMapSpotLetteringLabelStyle icon(int iconResource) {
        return new NTMapSpotLetteringLabelStyle(LabelSource.ICON_RESOURCE, iconResource, null,
                NTMapDataType.NTGravity.CENTER, new NTVector2());
    }

    /** A label showing a view, placed by the gravity and shifted by the offset (pixels). */
    public static NTMapSpotLetteringLabelStyle view(View view, NTMapDataType.NTGravity gravity, NTVector2 offset) {
        return new NTMapSpotLetteringLabelStyle(LabelSource.VIEW, 0, view, gravity, offset);
    }

    public LabelSource getLabelSource() {
        return mLabelSource;
    }

    public int getIconResource() {
        return mIconResource;
    }

    public View getView() {
        return mView;
    }

    public NTMapDataType.NTGravity getGravity() {
        return mGravity;
    }

    public NTVector2 getOffset() {
        return mOffset;
    }

    public float getLabelScale() {
        return mLabelScale;
    }

    public void setLabelScale(float labelScale) {
        mLabelScale = labelScale;
    }

    public boolean getOriginPointEnable() {
        return mOriginPointEnable;
    }

    public int getOriginPointColor() {
        return mOriginPointColor;
    }

    /**
     * Draws a point of the color at the spot itself, under the label.
     */
    public void setOriginPoint(boolean enable, int color) {
        mOriginPointEnable = enable;
        mOriginPointColor = color;
    }

    /**
     * @return the additional labels, or null when there are none
     */
    public List<NTMapSpotLetteringAdditionStyle> getAdditionStyleList() {
        return mAdditionStyleList == null ? null : Collections.unmodifiableList(mAdditionStyleList);
    }

    public void setAdditionStyleList(List<NTMapSpotLetteringAdditionStyle> additionStyleList) {
        mAdditionStyleList = additionStyleList;
    }
}
