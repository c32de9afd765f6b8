/*
 * A job dispatcher JobService whose two callbacks only log. Returning false from onStartJob tells
 * the dispatcher the job is already finished, so no background work runs.
 */
package com.mirivo.com.bolt.FirebaseJobDispatcher;

import android.util.Log;

import com.firebase.jobdispatcher.JobService;

public class AutoRefreshService extends JobService {

    // Tag used for logging
    public static final String LOG_TAG = AutoRefreshService.class.getSimpleName();

    @Override
    public boolean onStartJob(com.firebase.jobdispatcher.JobParameters params) {
        Log.e(LOG_TAG, "onStartJob: ");
        return false;
    }

    @Override
    public boolean onStopJob(com.firebase.jobdispatcher.JobParameters params) {
        Log.e(LOG_TAG, "onStopJob: ");
        // Returning true asks the dispatcher to retry the job if it is stopped before finishing.
        return true;
    }
}
