/*
 * Starts location sharing with the index read from the index parameter.
 */
package app.action2;

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest;

/**
 *  位置共有アクション
 */
public class ShareLocationAction implements IActionRequest {
    /**
     * Stays 0 when index is absent, empty or not a valid integer; negative values are passed on
     * unchanged.
     */
    private int index = 0;

    public ShareLocationAction(String[] parameters) {
        parseParams(parameters);
    }

    private void parseParams(String[] parameters) {
        if (parameters == null || parameters.length == 0) {
            return;
        }

        for (String parameter : parameters) {
            String[] keyValue = parameter.split("=", 2);
            if (keyValue[0].equals("index")) {
                try {
                    index = Integer.parseInt(keyValue[1]);
                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                    /* no content */
                }
            }
        }
    }

    /**
     * アクションを起動
     *
     * @return trueなら画面遷移成功
     */
    @Override
    public boolean onAction(AbstractActionHandlerBridge bridge) {
        // The bridge is not null-checked.
        return bridge.execShareLocationAction(index);
    }
}
