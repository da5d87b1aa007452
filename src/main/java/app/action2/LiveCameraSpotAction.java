/*
 * Opens a list of live-camera spots, either for an area and road type or around a coordinate.
 * Parameters are read once in the constructor. onAction stores the bridge, and runSearch picks the
 * area search when areacode and roadtype are both present, else the location search when both
 * coordinates were given. Otherwise it shows an error toast and returns false.
 */
package app.action2;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.contents.url.builder.LiveCameraAreaListUrlBuilder;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;

/**
 * ライブカメラスポット一覧のアクション
 */
public class LiveCameraSpotAction implements IActionRequest {
    protected final Context context;
    private String title = null;
    private String areaCode = null;
    private String roadType = null;
    /**
     * -1 marks a coordinate that was not given or was not a valid integer, so a real value of -1
     * is treated as missing.
     */
    private int lon = -1;
    private int lat = -1;
    /**
     * Set only in onAction; the two search helpers read it directly, so they work only after
     * onAction has run.
     */
    private AbstractActionHandlerBridge bridge;

    public LiveCameraSpotAction(String[] parameters, Context context) {
        this.context = context;
        parseParams(parameters);
    }

    private void parseParams(String[] parameters) {
        if (parameters == null || parameters.length == 0) {
            return;
        }

        for (String parameter : parameters) {
            String[] keyValue = parameter.split("=", 2);
            // Values are kept raw, not URL-decoded, unlike the keyword and url values in the other
            // actions.
            if (keyValue[0].equals("title")) {
                try {
                    title = keyValue[1];
                } catch (ArrayIndexOutOfBoundsException e) {
                    /* no content */
                }
            } else if (keyValue[0].equals("areacode")) {
                try {
                    areaCode = keyValue[1];
                } catch (ArrayIndexOutOfBoundsException e) {
                    /* no content */
                }
            } else if (keyValue[0].equals("roadtype")) {
                try {
                    roadType = keyValue[1];
                } catch (ArrayIndexOutOfBoundsException e) {
                    /* no content */
                }
            } else if (keyValue[0].equals("lon")) {
                try {
                    lon = Integer.parseInt(keyValue[1]);
                } catch (ArrayIndexOutOfBoundsException e) {
                    /* no content */
                } catch (NumberFormatException e) {
                    /* no content */
                }
            } else if (keyValue[0].equals("lat")) {
                try {
                    lat = Integer.parseInt(keyValue[1]);
                } catch (ArrayIndexOutOfBoundsException e) {
                    /* no content */
                } catch (NumberFormatException e) {
                    /* no content */
                }
            }
        }
    }

    /**
     * アクションを起動<br>
     *
     * @return trueなら画面遷移成功
     */
    @Override
    public boolean onAction(AbstractActionHandlerBridge bridge) {
        this.bridge = bridge;
        if (context == null) {
            return false;
        }
        return runSearch();
    }

    private boolean runSearch() {
        // The area search comes first: with areacode=13, roadtype=local and both lat and lon
        // given, the coordinates are ignored.
        if (!TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(roadType)) {
            return searchLiveCameraByArea();
        } else if (lat != -1 && lon != -1) {
            return searchLiveCameraByLocation();
        }
        TruckToast.show(context, R.string.intent_param_error_livecamera, TruckToast.Duration.LENGTH_LONG);
        return false;
    }

    /**
     * 選択したエリアのライブカメラを検索
     */
    private boolean searchLiveCameraByArea() {
        // A missing title falls back to a string resource, and each search kind uses a different
        // one.
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.livecamera_top_title);
        }
        LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType defaultType;
        // Only "highway" and "local" are accepted, case-sensitive. Any other roadtype, such as
        // "Highway", ends in the error toast and does not fall through to the location search.
        if (roadType.equals("highway")) {
            defaultType = LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType.HIGHWAY;
        } else if (roadType.equals("local")) {
            defaultType = LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType.LOCAL;
        } else {
            TruckToast.show(context, R.string.intent_param_error_livecamera, TruckToast.Duration.LENGTH_LONG);
            return false;
        }
        return bridge.execLiveCameraSpotListWithAreaAction(title, areaCode, defaultType);
    }

    /**
     * 選択した位置周辺にあるライブカメラを検索
     */
    private boolean searchLiveCameraByLocation() {
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.intent_around_livecamera);
        }
        return bridge.execLiveCameraSpotListWithLocationAction(title, lon, lat);
    }
}
