// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher is not served): jobs are
// handed to the driver, which runs the job's service at once.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        driver.schedule(job);
    }
}
