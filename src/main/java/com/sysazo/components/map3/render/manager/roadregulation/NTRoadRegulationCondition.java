package com.sysazo.components.map3.render.manager.roadregulation;

import android.content.Context;

/**
 * How road regulations are drawn: the icons of each kind and the vehicle they are judged against
 * (null: no vehicle). A change of vehicle is reported to the manager, which then requests the
 * regulations again.
 */
public class NTRoadRegulationCondition {
    private final Context mContext;
    private final NTRoadRegulationIconGroup mIconGroup;
    private NTRoadRegulationVehicleParam mVehicleParam;
    private NTOnRoadRegulationStatusChangeListener mStatusChangeListener;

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

    public NTRoadRegulationVehicleParam getVehicleParam() {
        return mVehicleParam;
    }

    public void setVehicleParam(NTRoadRegulationVehicleParam vehicleParam) {
        if (vehicleParam == null ? mVehicleParam == null : vehicleParam.equals(mVehicleParam)) {
            return;
        }
        mVehicleParam = vehicleParam;
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onChangeStatus(true);
        }
    }

    void setOnRoadRegulationChangeListener(NTOnRoadRegulationStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }
}
