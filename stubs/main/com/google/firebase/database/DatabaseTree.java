// Part of the Firebase Realtime Database stand-in (see FirebaseDatabase): values stored as JSON by path.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class DatabaseTree {

    private final Gson gson = new Gson();
    private final Map<String, JsonElement> values = new HashMap<>();
    private final Map<String, List<ValueEventListener>> listeners = new HashMap<>();

    /** Stores the value; the path's listeners are told when it changed, as the database tells of changes. */
    synchronized void set(String path, Object value) {
        JsonElement next = value == null ? null : gson.toJsonTree(value);
        if (java.util.Objects.equals(values.get(path), next)) {
            return;
        }
        if (next == null) {
            values.remove(path);
        } else {
            values.put(path, next);
        }
        // Only listeners on this exact path are told; the database also tells listeners on parent
        // and child paths.
        List<ValueEventListener> list = listeners.get(path);
        if (list != null) {
            DataSnapshot snapshot = snapshot(path);
            // Listeners are called on the caller's thread, where the library calls them on the
            // main thread.
            for (ValueEventListener l : new ArrayList<>(list)) {
                l.onDataChange(snapshot);
            }
        }
    }

    synchronized DataSnapshot snapshot(String path) {
        return new DataSnapshot(gson, values.get(path));
    }

    synchronized void addListener(String path, ValueEventListener listener) {
        List<ValueEventListener> list = listeners.get(path);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(path, list);
        }
        list.add(listener);
        listener.onDataChange(snapshot(path));
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        List<ValueEventListener> list = listeners.get(path);
        if (list != null) {
            list.remove(listener);
        }
    }
}
