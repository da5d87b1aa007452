/*
 * Device action that delegates to the handler's exit action and returns whatever it reports.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview;

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest;

class ExitAction implements IActionRequest {

    public ExitAction() {
    }

    @Override
    public boolean onAction(final AbstractActionHandlerBridge handler) {
        return handler.execExitAction();
    }

}
