package signin;

import android.content.Context;
import android.os.Binder;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import util.UidVerifier;

public final class RevokeServiceImpl extends RevokeServiceStub
{
    private final Context context;

    public RevokeServiceImpl(Context paramContext)
    {
        this.context = paramContext;
    }

    /**
     * Every entry point calls this first. A caller whose UID UidVerifier does not accept gets a
     * SecurityException naming that UID.
     */
    private final void checkCallerPermission()
    {
        if (!UidVerifier.isGooglePlayServicesUid(this.context, Binder.getCallingUid())) {
            throw new SecurityException("Calling UID " + Binder.getCallingUid() + " is not Google Play services.");
        }
    }

    @Override
    public final void clearCredentials()
    {
        checkCallerPermission();
        SessionStore store = SessionStore.getInstance(this.context);
        store.clear();
    }

    @Override
    public final void handleSignIn()
    {
        checkCallerPermission();
        SignInStorage storage = SignInStorage.getInstance(this.context);
        GoogleSignInAccount account = storage.getSavedAccount();
        // With a saved account, the saved options replace w and r() is called. With no saved
        // account, w is used and s() is called.
        GoogleSignInOptions options =  GoogleSignInOptions.w;
        if (account != null) {
            options = storage.getSavedOptions();
        }

        GoogleSignInClient client = GoogleSignIn.getClient(this.context, options);
        if (account != null) {
            client.r();
            return;
        }

        client.s();
    }
}
