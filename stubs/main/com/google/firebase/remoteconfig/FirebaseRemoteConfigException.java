// Stand-in for Firebase Remote Config's failure type (com.google.firebase:firebase-config is not served).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigException extends Exception {
    public FirebaseRemoteConfigException(String message) {
        super(message);
    }
}
