/*
 * Background loader that asks each GoogleApiClient in the set to sign in and then waits until they
 * finish or five seconds pass. Each client whose maybeSignIn returns true adds one to the number
 * of permits to wait for, and each onComplete callback releases one. onStartLoading drains
 * leftover permits, so completions from an earlier load cannot end a new wait early. The loader's
 * result is always null.
 */
package signin;

import android.content.Context;
import android.util.Log;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.SignInConnectionListener;
import androidx.loader.content.AsyncTaskLoader;

public final class SignInAccountLoader extends AsyncTaskLoader
        implements SignInConnectionListener {
    private final Set clients;
    private final Semaphore semaphore = new Semaphore(0);

    public SignInAccountLoader(Context context, Set clients) {
        super(context);
        this.clients = clients;
    }

    @Override
    public final Object loadInBackground() {
        int count = 0;

        Iterator iterator = this.clients.iterator();
        while (iterator.hasNext()) {
            if (((GoogleApiClient) iterator.next()).maybeSignIn(this)) {
                ++count;
            }
        }

        try {
            // Example: with three clients of which two accept, it waits for two permits or five
            // seconds, whichever comes first; the boolean result is ignored, so a timeout simply
            // ends the load. With zero clients it returns at once.
            this.semaphore.tryAcquire(count, 5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.i("GACSignInLoader", "Unexpected InterruptedException", e);
            // Restores the interrupt flag that the exception cleared, so the loader thread can
            // still see it.
            Thread.currentThread().interrupt();
        }

        return null;
    }

    @Override
    public final void onComplete() {
        this.semaphore.release();
    }

    @Override
    protected final void onStartLoading() {
        this.semaphore.drainPermits();
        this.forceLoad();
    }
}
