/*
 * Runs session logging through NTPositioningManager: starting builds a server log setting from the
 * option in the handler's datum, and stopping asks the manager to stop logging.
 */
package com.sysazo.libra.core;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.positioning.location.NTPositioningManager;

/**
 * ManagerCore向けのセッション管理
 *
 */
final class ManagerStateHandler extends PositioningSession.SessionHandler {

    private final NTPositioningManager manager;

    ManagerStateHandler(final NTDatum datum, final NTPositioningManager manager) {
        super(datum);
        this.manager = manager;
    }

    @Override
    public boolean startLog(final LibraSelroRixOption option) {
        // The manager's boolean decides whether PositioningSession marks itself active.
        return manager.startLog(option.getServerLog().createServerLogSetting(datum));
    }

    @Override
    public boolean stopLog() {
        return manager.stopLog();
    }
}
