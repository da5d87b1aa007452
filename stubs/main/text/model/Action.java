// Stand-in for Firebase In-App Messaging's message action model (its internals are not served; the
// app's copy of the impression listener names it under this package). Carries nothing: the app
// shows no in-app message.
package text.model;

public class Action {
}
