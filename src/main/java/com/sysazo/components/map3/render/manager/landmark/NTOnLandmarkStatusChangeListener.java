package com.sysazo.components.map3.render.manager.landmark;

/**
 * Told by a landmark condition that it changed.
 */
interface NTOnLandmarkStatusChangeListener {
    void onChangeStatus();
}
