package com.sysazo.navi.manager

import com.sysazo.navi.external.OnChangeRerouteListener

/**
 * Listener that receives notifications of the reroute status.
 *
 * @constructor
 * Generate an instance.
 *
 * @param listener Listener to be notified of the change in reroute status set by client.
 */
internal class ChangeRerouteResultListener(private val listener: OnChangeRerouteListener?) : LibraManager.OnRerouteResultListener {

    /**
     * Called to notify the event when recalculating of route is started.
     */
    override fun onRerouteStart() {
        // Each event maps to one client call. With a null client listener, all three events are
        // dropped silently.
        listener?.onRerouteStart()
    }

    /**
     * Called to notify the event when route is recalculated successfully.
     */
    override fun onRerouteCompleted() {
        listener?.onRerouteCompleted()
    }

    /**
     * Called to notify the event when recalculating of route failed.
     */
    override fun onRerouteFailed() {
        listener?.onRerouteFailed()
    }
}
