/*
 * Device action that asks the handler to go back one page and passes on the handler's result.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview;

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest;

class BackScreenAction implements IActionRequest {

    public BackScreenAction() {
    }

    @Override
    public boolean onAction(final AbstractActionHandlerBridge handler) {
        return handler.execBackPageAction();
    }

}
