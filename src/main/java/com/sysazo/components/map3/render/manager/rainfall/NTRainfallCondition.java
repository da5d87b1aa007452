package com.sysazo.components.map3.render.manager.rainfall;

/**
 * How rainfall is shown: whether it is visible, drawn in 3D, and whether the snow edge (the line
 * between rain and snow) is drawn. Each change is reported to the manager so the next frame uses it.
 */
public class NTRainfallCondition {
    private boolean mIsVisible = true;
    private boolean mIs3D;
    private boolean mSnowEdge;
    private NTOnRainfallStatusChangeListener mStatusChangeListener;

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setIsVisible(boolean isVisible) {
        if (mIsVisible != isVisible) {
            mIsVisible = isVisible;
            update();
        }
    }

    public boolean is3D() {
        return mIs3D;
    }

    public void setIs3D(boolean is3D) {
        if (mIs3D != is3D) {
            mIs3D = is3D;
            update();
        }
    }

    public boolean isSnowEdge() {
        return mSnowEdge;
    }

    public void setSnowEdge(boolean snowEdge) {
        if (mSnowEdge != snowEdge) {
            mSnowEdge = snowEdge;
            update();
        }
    }

    void setOnRainfallChangeListener(NTOnRainfallStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    private void update() {
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onChangeStatus();
        }
    }
}
