/*
 * Shows the map at a coordinate given by integer lat and lon parameters, with or without a pin.
 * The constructor turns the parameters into a map, builds the location and reads pin. onAction
 * shows an error toast and returns false when no location could be built.
 */
package app.action2;

import android.content.Context;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 地図アクション
 */
public class ShowMapAction implements IActionRequest {
    /**
     * Path fragment that IntentActionResolver looks for to pick this action.
     */
    public static String showMapPath = "/showmap";
    private NTGeoLocation location;
    private int pin = 0;
    protected Context context;

    public ShowMapAction(String[] parameters, Context context) {
        this.context = context;
        parseParams(parameters);
    }

    /**
     * This split has no limit, so "a=b=c" keeps only "b". A pair without '=' maps its key to "",
     * and a repeated key keeps its last value.
     */
    private static Map<String, String> parseQueryMap(String query[]) {
        Map<String, String> parameters = new HashMap<String, String>();
        // Uri のパラメータをパース
        for (String parameter : query) {
            String[] keyValue = parameter.split("=");
            try {
                parameters.put(keyValue[0], keyValue[1]);
            } catch (ArrayIndexOutOfBoundsException e) {
                parameters.put(keyValue[0], "");
            }
        }
        return parameters;
    }

    private static NTGeoLocation toGeoLocation(String latitude, String longitude) {
        int lat = 0;
        int lon = 0;
        // Integer.parseInt also throws NumberFormatException on null, so a missing lat leaves both
        // at 0. If only longitude fails, lon stays 0.
        try {
            lat = Integer.parseInt(latitude);
            lon = Integer.parseInt(longitude);
        } catch (NumberFormatException e) {
        }
        // Zero on either axis counts as missing, so a coordinate of exactly 0 can never place a
        // location.
        if (lat == 0 || lon == 0) {
            return null;
        }
        return new NTGeoLocation(lat, lon);
    }

    private boolean shouldShowPin() {
        // Only pin=1 hides the pin. A missing or unparsable pin leaves 0, so the pin is shown.
        return pin != 1;
    }

    private void parseParams(String[] parameters) {
        final Map<String, String> parameterMap = parseQueryMap(parameters);
        location = toGeoLocation(parameterMap.get("lat"), parameterMap.get("lon"));
        try {
            pin = Integer.parseInt(parameterMap.get("pin"));
        } catch (NumberFormatException e) {
            /* no content */
        }
    }

    /**
     * アクションを起動
     *
     * @return trueなら画面遷移成功
     */
    @Override
    public boolean onAction(AbstractActionHandlerBridge bridge) {
        if (location == null) {
            TruckToast.show(context, context.getString(R.string.intent_param_error_wrong_spot), TruckToast.Duration.LENGTH_LONG);
            return false;
        }
        return bridge.execShowMapAction(location, shouldShowPin());
    }
}
