package com.sysazo.navi.manager

import action.ClickAction
import com.sysazo.libra.core.data.PositionInfo
import com.sysazo.navi.external.OnNavigationListener

/**
 * Action used for checking route status and auto reroute.
 *
 * @param manager Instance.
 * @param positionData Position information.
 * @param navigationListener Navigation listener.
 */
internal class RouteStatusCheckAction : ClickAction<Boolean> {

    private val manager: LibraManager
    private val navigationListener: OnNavigationListener?
    private val positionData: PositionInfo?

    /**
     * @constructor
     * Generate an instance.
     *
     * @param manager Instance.
     * @param positionData Position information.
     * @param navigationListener Navigation listener.
     */
    internal constructor (manager: LibraManager, positionData: PositionInfo?, navigationListener: OnNavigationListener?) {
        // positionData and navigationListener may be null. They are stored as given and passed
        // unchanged on every invoke.
        this.manager = manager
        this.positionData = positionData
        this.navigationListener = navigationListener
    }

    override fun invoke(): Boolean {
        // The status check runs before the auto-reroute check. The returned value comes only from
        // checkAutoReroute.
        manager.checkNewRouteStatus(positionData, navigationListener)
        return manager.checkAutoReroute(navigationListener)
    }
}
