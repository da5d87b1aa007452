// Stand-in for Firebase JobDispatcher's GooglePlayDriver (see FirebaseJobDispatcher): starts the job's
// service with the job's tag and extras (no Play scheduler is involved).
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public class GooglePlayDriver implements Driver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public void schedule(Job job) {
        Intent intent = new Intent(context, job.getService());
        intent.putExtra(SimpleJobService.EXTRA_TAG, job.getTag());
        intent.putExtra(SimpleJobService.EXTRA_EXTRAS, job.getExtras());
        context.startService(intent);
    }
}
