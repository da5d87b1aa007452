/*
 * Action applied to an AbstractActionHandlerBridge; a restore-route dialog is not needed unless an
 * implementer overrides the default.
 */
package com.sysazo.local.navitimetruck.ui.activity;

public interface IActionRequest {
    boolean onAction(AbstractActionHandlerBridge actionHandler);

    default boolean needsRestoreRouteDialog() {
        return false;
    }
}
