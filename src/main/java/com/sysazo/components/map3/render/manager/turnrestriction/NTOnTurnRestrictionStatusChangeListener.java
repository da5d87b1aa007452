package com.sysazo.components.map3.render.manager.turnrestriction;

/**
 * Told by a turn restriction condition that it changed; changeVehicleParam is true when the
 * vehicle changed, so the restrictions held must be requested again.
 */
interface NTOnTurnRestrictionStatusChangeListener {
    void onChangeStatus(boolean changeVehicleParam);
}
