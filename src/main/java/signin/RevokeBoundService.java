/*
 * Returns a new RevokeServiceImpl on each bind, built with this service as its context; the system
 * caches the returned binder per intent.
 */
package signin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands Google Play services the revocation binder, through which it signs the app out of, or
 * clears, the saved Google account.
 */
public class RevokeBoundService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new RevokeServiceImpl(this);
    }
}
