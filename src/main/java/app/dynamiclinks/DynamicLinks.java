/*
 * Looks up the dynamic-link service as a component of a FirebaseApp, using the default app when
 * none is given; getDynamicLink turns an intent into a pending link task.
 */
package app.dynamiclinks;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

public abstract class DynamicLinks {
    public static synchronized DynamicLinks getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized DynamicLinks getInstance(FirebaseApp app) {
        return app.get(DynamicLinks.class);
    }

    public abstract Task<PendingDynamicLink> getDynamicLink(Intent dynamicLinkIntent);
}
