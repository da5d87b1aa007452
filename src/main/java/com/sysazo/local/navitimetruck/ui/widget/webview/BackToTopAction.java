/*
 * Device action that asks the handler to return to the top page and passes on its result.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview;

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest;

class BackToTopAction implements IActionRequest {

    public BackToTopAction() {
    }

    @Override
    public boolean onAction(final AbstractActionHandlerBridge handler) {
        return handler.execGoTopAction();
    }

}
