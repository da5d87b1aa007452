/*
 * Holds the turn-restriction display settings and reports their changes to one listener. The
 * settings are visibility, zoom range, icon group and vehicle parameters. New instances start
 * visible with zoom 15 to 21. Changes to visibility or zoom range notify with false.
 * Vehicle-parameter changes notify with true. setIconGroup notifies nobody. createNullCondition
 * returns one shared instance that reports itself invalid, invisible and outside every zoom.
 */
package com.sysazo.components.map3.render.manager.turnrestriction;

import com.sysazo.components.map3.type.NTZoomRange;

public class NTTurnRestrictionCondition {

    private static final long DEFAULT_TURN_RESTRICTION_MIN_ZOOM = 15;
    private static final long DEFAULT_TURN_RESTRICTION_MAX_ZOOM = 21;

    private boolean mIsVisible;
    private NTZoomRange mZoomRange;
    private NTTurnRestrictionIconGroup mIconGroup;
    private NTTurnRestrictionVehicleParam mVehicleParam;
    private NTOnTurnRestrictionStatusChangeListener mStatusChangeListener;

    public NTTurnRestrictionCondition() {
        init();
    }

    static NTTurnRestrictionCondition createNullCondition() {
        return NTTurnRestrictionNullCondition.NULL_CONDITION;
    }

    private void init() {
        // mIsVisible starts false, so this call does change it and calls update. No listener is
        // registered during construction, so nothing is notified.
        setVisible(true);
        setZoomRange(new NTZoomRange(DEFAULT_TURN_RESTRICTION_MIN_ZOOM, DEFAULT_TURN_RESTRICTION_MAX_ZOOM));
    }

    private void update(boolean changeVehicleParam) {
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onChangeStatus(changeVehicleParam);
        }
    }

    public void clearVehicleParam() {
        mVehicleParam = null;
        update(true);
    }

    public NTTurnRestrictionIconGroup getIconGroup() {
        return mIconGroup;
    }

    public NTZoomRange getZoomRange() {
        return mZoomRange;
    }

    public NTTurnRestrictionVehicleParam getVehicleParam() {
        return mVehicleParam;
    }

    public boolean isValid() {
        return true;
    }

    /**
     * A null range accepts every zoom; otherwise the range's contains decides.
     */
    public boolean isValidZoom(float zoom) {
        if (mZoomRange == null) {
            return true;
        } else if (mZoomRange.contains(zoom)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setIconGroup(NTTurnRestrictionIconGroup iconGroup) {
        mIconGroup = iconGroup;
    }

    void setOnTurnRestrictionChangeListener(NTOnTurnRestrictionStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    public void setVehicleParam(NTTurnRestrictionVehicleParam vehicleParam) {
        if (vehicleParam == null) {
            clearVehicleParam();
            return;
        }
        // The argument is wrapped in a new instance. Unlike setVisible and setZoomRange, this
        // notifies even when the parameters equal the current ones.
        mVehicleParam = new NTTurnRestrictionVehicleParam(vehicleParam);
        update(true);
    }

    public void setVisible(boolean isVisible) {
        if (mIsVisible == isVisible) {
            return;
        }
        mIsVisible = isVisible;
        update(false);
    }

    public void setZoomRange(NTZoomRange zoomRange) {
        // Equal ranges cause no notification. Otherwise a new NTZoomRange is built from the
        // argument, and the caller's reference is not kept.
        if (mZoomRange != null && mZoomRange.equals(zoomRange)) {
            return;
        }
        mZoomRange = new NTZoomRange(zoomRange);
        update(false);
    }

    /**
     * The overrides and the empty listener registration mean the shared instance is never drawn
     * and never notifies anyone.
     */
    private static class NTTurnRestrictionNullCondition extends NTTurnRestrictionCondition {

        static final NTTurnRestrictionCondition NULL_CONDITION = new NTTurnRestrictionNullCondition();

        @Override
        public boolean isValid() {
            return false;
        }

        @Override
        public final boolean isValidZoom(float zoom) {
            return false;
        }

        @Override
        public final boolean isVisible() {
            return false;
        }

        @Override
        void setOnTurnRestrictionChangeListener(NTOnTurnRestrictionStatusChangeListener listener) {
        }
    }

    interface NTOnTurnRestrictionStatusChangeListener {
        /**
         * The flag is true for vehicle-parameter changes and false for visibility or zoom changes.
         */
        void onChangeStatus(boolean vehicleParamChanged);
    }
}
