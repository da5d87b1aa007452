// Stand-in for Firebase Realtime Database's DatabaseReference (see FirebaseDatabase): a path in the tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference {

    private final DatabaseTree tree;
    private final String path;

    DatabaseReference(DatabaseTree tree, String path) {
        this.tree = tree;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(tree, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * Returns a finished task; the library's task completes only when the server confirms the
     * write.
     */
    public Task<Void> setValue(Object value) {
        tree.set(path, value);
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        tree.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        tree.removeListener(path, listener);
    }
}
