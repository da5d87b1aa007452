/*
 * Operating mode that also selects the positioning manager's loader mode.
 */
package com.sysazo.libra.core;

import com.sysazo.components.positioning.location.NTPositioningManager;

public enum LibraOperationMode {
    OFFLINE,
    ONLINE,
    HYBRID;

    NTPositioningManager.MFLoaderActionMode toMFLoaderActionMode() {
        switch (this) {
            case OFFLINE:
                return NTPositioningManager.MFLoaderActionMode.OFFLINE;
            case HYBRID:
                // HYBRID corresponds to the loader's SMARTLINE mode; ONLINE is handled by the
                // default branch.
                return NTPositioningManager.MFLoaderActionMode.SMARTLINE;
            default:
                return NTPositioningManager.MFLoaderActionMode.ONLINE;
        }
    }
}
