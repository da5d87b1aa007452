/*
 * Opens the mileage screen, passing on the phrase parameter when one was given.
 */
package app.action2;

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest;

/**
 *  マイレージ画面を表示するアクション
 */
public class MileageAction implements IActionRequest {
    /**
     * Defaults to the empty string, so without a phrase parameter the bridge gets "" and not null.
     */
    private String phrase = "";

    public MileageAction(String[] parameters) {
        parseParams(parameters);
    }

    private void parseParams(String[] parameters) {
        if (parameters == null || parameters.length == 0) {
            return;
        }

        for (String parameter : parameters) {
            String[] keyValue = parameter.split("=", 2);
            if (keyValue[0].equals("phrase")) {
                try {
                    phrase = keyValue[1];
                } catch (ArrayIndexOutOfBoundsException e) {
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
        // The first argument is always true, and the bridge must not be null because it is not
        // checked.
        return bridge.execMileageAction(true, phrase);
    }
}
