// Stand-in for the retired Firebase JobDispatcher's JobService, which no registry serves: a
// Service whose jobs start and stop through the two callbacks the app overrides.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        // Gives null, whereas the library's JobService returns the binder its driver calls.
        return null;
    }
}
