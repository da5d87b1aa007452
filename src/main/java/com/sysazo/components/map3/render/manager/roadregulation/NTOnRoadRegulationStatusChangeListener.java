package com.sysazo.components.map3.render.manager.roadregulation;

/**
 * Told by a road regulation condition that it changed; changeVehicleParam is true when the
 * vehicle changed, so the regulations held must be requested again.
 */
interface NTOnRoadRegulationStatusChangeListener {
    void onChangeStatus(boolean changeVehicleParam);
}
