// Stand-in for Firebase In-App Messaging's message model (its internals are not served; the app's
// copies of the In-App Messaging listener interfaces name it under this package). The app shows no
// in-app message, so the type carries nothing.
package text.model;

public class InAppMessage {
}
