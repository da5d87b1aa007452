// Stand-in for Firebase Realtime Database's DataSnapshot (see FirebaseDatabase): the value at a path.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {

    private final Gson gson;
    private final JsonElement value;

    DataSnapshot(Gson gson, JsonElement value) {
        this.gson = gson;
        this.value = value;
    }

    /** The stored value as the given class, or null when nothing is stored at the path. */
    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : gson.fromJson(value, valueType);
    }
}
