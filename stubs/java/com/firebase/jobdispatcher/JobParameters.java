// Stand-in for Firebase JobDispatcher's JobParameters: the running job, as the platform's JobScheduler started it.
package com.firebase.jobdispatcher;

public final class JobParameters {
    final android.app.job.JobParameters platformParameters;

    JobParameters(android.app.job.JobParameters platformParameters) {
        this.platformParameters = platformParameters;
    }
}
