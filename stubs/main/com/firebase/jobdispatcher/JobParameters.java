// Stand-in for Firebase JobDispatcher's JobParameters (see FirebaseJobDispatcher).
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    String getTag();

    Bundle getExtras();
}
