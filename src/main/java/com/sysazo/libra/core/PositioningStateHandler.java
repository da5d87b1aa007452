/*
 * Runs session logging through NTPositioning: starting sets the log flag in the positioning
 * config, adds a status listener for file logging when verbose logging is on, and adds a route
 * listener carrying a server log setting in the handler's datum.
 */
package com.sysazo.libra.core;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.positioning2.location.NTPositioning;

/**
 * NTPositioning向けのセッション管理
 *
 */
final class PositioningStateHandler extends PositioningSession.SessionHandler {

    private final NTPositioning positioning;

    PositioningStateHandler(final NTDatum datum, final NTPositioning positioning) {
        super(datum);
        this.positioning = positioning;
    }

    @Override
    public boolean startLog(final LibraSelroRixOption option) {
        final NTPositioning.PositioningSettings settings = positioning.getConfig();
        settings.setLogEnabled(option.isLogEnabled());

        if (option.isVerboseLogging()) {
            positioning.addStatusListener(option.getFileLog().createFileLogSetting(-1));
        }
        // Only the route listener's result decides success; the earlier steps stay applied even
        // when it returns false.
        return positioning.addRouteListener(option.getServerLog().createServerLogSetting(datum));
    }

    @Override
    public boolean stopLog() {
        positioning.isHandlerReady();
        return positioning.isMapMatchRunning();
    }
}
