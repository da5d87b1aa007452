/*
 * Opens a web view for the URL-decoded url parameter.
 */
package app.action2;

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebViewAction implements IActionRequest {
    /**
     * Null when the parameter is missing or has no value; the last url parameter wins.
     */
    private String url = null;

    public WebViewAction(String[] parameters) {
        parseParams(parameters);
    }

    private void parseParams(String[] parameters) {
        if (parameters == null || parameters.length == 0) {
            return;
        }

        for (String parameter : parameters) {
            String[] keyValue = parameter.split("=", 2);

            if (keyValue[0].equals("url")) {
                try {
                    url = URLDecoder.decode(keyValue[1], "UTF-8");
                } catch (UnsupportedEncodingException | ArrayIndexOutOfBoundsException e) {
                    /* no content */
                }
            }
        }
    }

    @Override
    public boolean onAction(AbstractActionHandlerBridge bridge) {
        try {
            // The first argument is always null, and url may still be null. Any exception,
            // including one from a null bridge, becomes false.
            return bridge.execWebViewAction(null, url);
        } catch(Exception e) {
            return false;
        }
    }

}
