// Stand-in for Firebase JobDispatcher's Driver (see FirebaseJobDispatcher).
package com.firebase.jobdispatcher;

public interface Driver {
    void schedule(Job job);
}
