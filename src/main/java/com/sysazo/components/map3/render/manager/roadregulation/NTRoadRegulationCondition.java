package com.sysazo.components.map3.render.manager.roadregulation;

import android.content.Context;

/**
 * How road regulations are drawn: the icons of each kind and the vehicle they are judged against
 * (null: no vehicle, every regulation is shown). A change of vehicle marks the condition changed,
 * so the manager requests the regulations again.
 */
public class NTRoadRegulationCondition {
    private final Context mContext;
    private final NTRoadRegulationIconGroup mIconGroup;
    private NTRoadRegulationVehicleParam mVehicleParam;
    private boolean mChanged = true;

    public NTRoadRegulationCondition(Context context, NTRoadRegulationIconGroup iconGroup) {
        mContext = context;
        mIconGroup = iconGroup;
    }

    public Context getContext() {
        return mContext;
    }

    public NTRoadRegulationIconGroup getIconGroup() {
        return mIconGroup;
    }

    public synchronized NTRoadRegulationVehicleParam getVehicleParam() {
        return mVehicleParam;
    }

    public synchronized void setVehicleParam(NTRoadRegulationVehicleParam vehicleParam) {
        if (vehicleParam == null ? mVehicleParam != null : !vehicleParam.equals(mVehicleParam)) {
            mVehicleParam = vehicleParam;
            mChanged = true;
        }
    }

    /**
     * @return whether the condition changed since the last call, clearing the flag
     */
    public synchronized boolean checkChanged() {
        boolean changed = mChanged;
        mChanged = false;
        return changed;
    }
}
