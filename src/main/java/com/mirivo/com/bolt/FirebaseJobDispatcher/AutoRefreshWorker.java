/*
 * A WorkManager worker that, on each run, calls one listener held in a static field and then
 * reports success. Registration goes through the static setRefreshListener, so whoever set it last
 * receives every run; with no listener set, a run only logs.
 */
package com.mirivo.com.bolt.FirebaseJobDispatcher;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class AutoRefreshWorker extends Worker {

    public static final String LOG_TAG = AutoRefreshWorker.class.getSimpleName();
    private static AutoRefreshWorker.RefreshListener refreshListener;

    public AutoRefreshWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Log.e(LOG_TAG, "doWork: ");
        // doWork runs on a WorkManager background thread, so onAutoRefresh is called off the main
        // thread.
        if (refreshListener != null) refreshListener.onAutoRefresh();
        // Success is returned whether or not a listener was called, so WorkManager does not retry
        // the run.
        return ListenableWorker.Result.success();
    }

    public static void setRefreshListener(AutoRefreshWorker.RefreshListener listener) {
        refreshListener = listener;
    }

    //Interface notified each time the refresh work runs
    public interface RefreshListener {

        void onAutoRefresh();
    }
}
