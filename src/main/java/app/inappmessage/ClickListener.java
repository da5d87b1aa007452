/*
 * Callback that receives the in-app message a click was reported for.
 */
package app.inappmessage;

import text.model.InAppMessage;

public interface ClickListener {

    void onClick(InAppMessage inAppMessage);
}
