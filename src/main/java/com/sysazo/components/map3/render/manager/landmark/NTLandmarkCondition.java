/*
 * Keeps landmark visibility and one change listener. setVisible tells the listener only when the
 * value really changes, so repeating a value asks for nothing.
 */
package com.sysazo.components.map3.render.manager.landmark;

import android.content.Context;

/**
 * Whether 3D landmarks are shown. A change is reported to the manager.
 */
public class NTLandmarkCondition {
    private final Context mContext;
    private boolean mVisible = true;
    private NTOnLandmarkStatusChangeListener mStatusChangeListener;

    public NTLandmarkCondition(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        if (mVisible != visible) {
            mVisible = visible;
            if (mStatusChangeListener != null) {
                mStatusChangeListener.onChangeStatus();
            }
        }
    }

    /**
     * Package-private so only the manager attaches or detaches itself. A new listener replaces the
     * old one.
     */
    void setOnLandmarkChangeListener(NTOnLandmarkStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }
}
