/*
 * Callback that receives the in-app message that was dismissed.
 */
package app.inappmessage;

import text.model.InAppMessage;

public interface DismissListener {

    void onDismiss(InAppMessage inAppMessage);
}
