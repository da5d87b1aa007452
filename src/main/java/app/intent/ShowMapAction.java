package app.intent;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest;

/**
 * マップ画面を表示するアクション.
 */
public class ShowMapAction implements IActionRequest {

    /** ピンの有無. */
    private int pin = 0;

    /** 表示する地点情報. */
    private NTGeoLocation location = null;

    public ShowMapAction(String[] params) {
        parseParams(params);
    }

    /**
     * ピン無しフラグ.
     *
     * @return ピンを表示しない場合はtrue
     */
    private boolean isNotPinned() {
        // Only pin=1 shows a pin; the default 0 and any other value hide it.
        return pin != 1;
    }

    /**
     * パラメータを解析して情報を抽出.
     */
    private void parseParams(String[] params) {
        // No parameters leave location null, so onAction returns false.
        if (params == null || params.length == 0) {
            return;
        }
        // Both defaults are 0, so the check below rejects a missing lat or lon as well as an
        // explicit 0.
        int lat = 0;
        int lon = 0;
        for (String param : params) {
            String[] values = param.split("=");
            if (values.length < 2) {
                continue;
            }
            try {
                // 緯度.
                if (values[0].equals("lat")) {
                    lat = Integer.parseInt(values[1]);
                    // 経度.
                } else if (values[0].equals("lon")) {
                    lon = Integer.parseInt(values[1]);
                    // ピン.
                } else if (values[0].equals("pin")) {
                    pin = Integer.parseInt(values[1]);
                }
            } catch (NumberFormatException e) {
                // A non-integer value is ignored and its default is kept.
            }
        }
        if (lat != 0 && lon != 0) {
            location = new NTGeoLocation(lat, lon);
        }
    }

    @Override
    public boolean onAction(AbstractActionHandlerBridge handlerBridge) {
        if (handlerBridge == null || location == null) {
            return false;
        }
        return handlerBridge.execShowMapAction(location, isNotPinned());
    }
}
