// Stand-in for Firebase JobDispatcher's RetryStrategy: how long a job that asks to be rescheduled waits before it runs again.
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;

public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy(JobInfo.BACKOFF_POLICY_EXPONENTIAL, 30);

    final int backoffPolicy;
    final int initialBackoffSeconds;

    private RetryStrategy(int backoffPolicy, int initialBackoffSeconds) {
        this.backoffPolicy = backoffPolicy;
        this.initialBackoffSeconds = initialBackoffSeconds;
    }
}
