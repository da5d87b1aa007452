/*
 * Opens the detail of a spot named by provId and spotId, passing node, address code and
 * coordinates along. Parameters are read in the constructor. onAction needs a context and both
 * ids; otherwise it shows an error toast, or fails silently when the context is null.
 */
package app.action2;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;

public class SpotDetailAction implements IActionRequest{
    private String spotId = null;
    private String nodeId;
    private String addressCode;
    private String provId = null;
    /**
     * -1 marks a missing or unparsable coordinate; nodeId and addressCode stay null when absent.
     */
    private int lat = -1;
    private int lon = -1;
    protected Context context;

    public SpotDetailAction(String[] parameters, Context context) {
        this.context = context;
        parseParams(parameters);
    }

    private void parseParams(String[] parameters) {
        if(parameters == null || parameters.length == 0) {
            return;
        }
        for(String parameter: parameters) {
            String[] keyValue = parameter.split("=", 2);
            if(keyValue[0].equals("spotId")) {
                try {
                    spotId = keyValue[1];
                } catch(ArrayIndexOutOfBoundsException e) {
                   /* no content */
                }
            } else if(keyValue[0].equals("provId")) {
                try {
                    provId = keyValue[1];
                } catch(ArrayIndexOutOfBoundsException e) {
                   /* no content */
                }
            } else if(keyValue[0].equals("nodeId")) {
                try {
                    nodeId = keyValue[1];
                } catch(ArrayIndexOutOfBoundsException e) {
                   /* no content */
                }
            } else if(keyValue[0].equals("addressCode")) {
                try {
                    addressCode = keyValue[1];
                } catch(ArrayIndexOutOfBoundsException e) {
                   /* no content */
                }
            } else if(keyValue[0].equals("lat")) {
                try {
                    lat = Integer.parseInt(keyValue[1]);
                } catch(ArrayIndexOutOfBoundsException e) {
                   /* no content */
                } catch(NumberFormatException e) {
                    // Resetting to -1 means a later invalid lat wipes out an earlier valid one,
                    // whereas a later "lat" with no value leaves it in place.
                    lat = -1;
                }
            } else if(keyValue[0].equals("lon")) {
                try {
                    lon = Integer.parseInt(keyValue[1]);
                } catch(ArrayIndexOutOfBoundsException e) {
                   /* no content */
                } catch(NumberFormatException e) {
                    lon = -1;
                }
            }
        }
    }


    @Override
    public boolean onAction(AbstractActionHandlerBridge bridge) {
        if (context == null) {
           return false;
        }
        if (!TextUtils.isEmpty(provId) && !TextUtils.isEmpty(spotId)) {
            // The ids are joined with a hyphen, so provId=12 and spotId=345 give "12-345". nodeId
            // and addressCode may be null, and lat or lon may be -1.
            return bridge.execSpotDetailAction(provId + "-" + spotId, nodeId, addressCode, lat, lon);
        } else {
            TruckToast.show(context, R.string.intent_param_error_spot_code, TruckToast.Duration.LENGTH_LONG);
            return false;
        }
    }
}
