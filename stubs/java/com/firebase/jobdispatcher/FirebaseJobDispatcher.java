// Replacement for Firebase JobDispatcher's FirebaseJobDispatcher: builds jobs and schedules them through its driver.
package com.firebase.jobdispatcher;

import android.app.job.JobScheduler;

public final class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        if (driver.schedule(job) != JobScheduler.RESULT_SUCCESS) {
            throw new RuntimeException("Failed to schedule job " + job.tag);
        }
    }
}
