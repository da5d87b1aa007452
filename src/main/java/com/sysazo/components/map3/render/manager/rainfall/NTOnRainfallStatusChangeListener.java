package com.sysazo.components.map3.render.manager.rainfall;

/**
 * Told by a rainfall condition that it changed.
 */
interface NTOnRainfallStatusChangeListener {
    void onChangeStatus();
}
