/*
 * Callback that takes an in-app message together with an Action for an impression.
 */
package app.inappmessage;

import text.model.Action;
import text.model.InAppMessage;

public interface ImpressionListener {

    void onImpression(InAppMessage inAppMessage, Action action);
}
