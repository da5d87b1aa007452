// Stand-in for Firebase Realtime Database's DatabaseError (see FirebaseDatabase); the in-process tree
// never cancels a listener, so none is made.
package com.google.firebase.database;

public class DatabaseError {
}
