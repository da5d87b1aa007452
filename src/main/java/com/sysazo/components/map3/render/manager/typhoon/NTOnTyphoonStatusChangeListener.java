package com.sysazo.components.map3.render.manager.typhoon;

/**
 * Told by a typhoon condition that it changed.
 */
interface NTOnTyphoonStatusChangeListener {
    void onChangeStatus();
}
