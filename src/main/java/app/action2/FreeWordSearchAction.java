/*
 * Turns query parameters into a free-word search. The constructor keeps the URL-decoded value of
 * the keyword parameter, and onAction hands it to the bridge, or shows an error toast and returns
 * false when there is nothing to search.
 */
package app.action2;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class FreeWordSearchAction implements IActionRequest {
    private final Context context;
    private String keyword = null;

    public FreeWordSearchAction(String[] parameters, Context context) {
        this.context = context;
        parseParams(parameters);
    }

    private void parseParams(String[] parameters) {
        if (parameters == null || parameters.length == 0) {
            return;
        }

        for (String parameter : parameters) {
            // The limit of 2 keeps any further '=' in the value, so "keyword=a=b" yields "a=b". A
            // bare "keyword" gives a one-element array, so reading index 1 throws the caught
            // exception and keyword stays as it was; the last keyword with a value wins.
            String[] keyValue = parameter.split("=", 2);
            if (keyValue[0].equals("keyword")) {
                try {
                    // URLDecoder also turns '+' into a space, so "tokyo+station" becomes "tokyo
                    // station".
                    keyword = URLDecoder.decode(keyValue[1], "UTF-8");
                } catch (UnsupportedEncodingException | ArrayIndexOutOfBoundsException e) {
                    /* no content */
                }
            }
        }
    }

    @Override
    public boolean onAction(AbstractActionHandlerBridge bridge) {
        // An empty decoded value such as "keyword=" counts as missing, as does a null bridge.
        if (bridge == null || TextUtils.isEmpty(keyword)) {
            TruckToast.show(context, R.string.intent_param_error_freeword, TruckToast.Duration.LENGTH_LONG);
            return false;
        }
        return bridge.execFreeWordSearchAction(keyword);
    }
}
