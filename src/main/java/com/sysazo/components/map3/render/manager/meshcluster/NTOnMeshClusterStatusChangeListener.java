package com.sysazo.components.map3.render.manager.meshcluster;

/**
 * Told by a mesh cluster condition that it changed, so the cells drawn are rebuilt.
 */
interface NTOnMeshClusterStatusChangeListener {
    void onChangeStatus();
}
