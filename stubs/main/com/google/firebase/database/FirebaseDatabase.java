// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database is not served): an
// in-process tree of JSON values; listeners hear the changes made through this process only.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final DatabaseTree tree = new DatabaseTree();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(tree, "");
    }
}
