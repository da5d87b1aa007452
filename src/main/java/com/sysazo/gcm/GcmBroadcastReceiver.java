/*
 * Receives a messaging broadcast and hands it to GcmJobService by scheduling a job through
 * FirebaseJobDispatcher, carrying the whole received Intent as a Parcelable extra.
 */
package com.sysazo.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;

public class GcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle args = new Bundle();
        args.putParcelable("job_intent", intent);

        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        // mustSchedule throws rather than returning an error code when scheduling fails; every
        // message is scheduled under the same tag.
        dispatcher.mustSchedule(
                dispatcher.newJobBuilder()
                        .setService(GcmJobService.class)
                        .setTag("gcm-job-tag")
                        .setExtras(args) // my bundle to retry with me
                        .build() // create the Job to schedule
        );
    }
}
