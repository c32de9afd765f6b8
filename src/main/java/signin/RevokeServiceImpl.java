/*
 * Binder service that acts on the app's stored Google sign-in state when Google Play services
 * calls it. Both entry points first check that the calling uid belongs to Google Play services and
 * throw SecurityException otherwise, before touching Storage. clearCredentials wipes the stored
 * sign-in data, and handleSignIn either revokes access or signs out, depending on whether an
 * account is saved.
 */
package signin;

import android.content.Context;
import android.os.Binder;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import com.google.android.gms.common.util.UidVerifier;

public final class RevokeServiceImpl extends RevokeServiceStub
{
    private final Context context;

    public RevokeServiceImpl(Context context)
    {
        this.context = context;
    }

    private final void checkCallerPermission()
    {
        // Binder.getCallingUid() is the uid of the process that sent the current transaction, so
        // the check must run inside the binder call itself.
        if (!UidVerifier.isGooglePlayServicesUid(this.context, Binder.getCallingUid())) {
            throw new SecurityException("Calling UID " + Binder.getCallingUid() + " is not Google Play services.");
        }
    }

    @Override
    public final void clearCredentials()
    {
        checkCallerPermission();
        Storage store = Storage.getInstance(this.context);
        store.clear();
    }

    @Override
    public final void handleSignIn()
    {
        checkCallerPermission();
        Storage storage = Storage.getInstance(this.context);
        GoogleSignInAccount account = storage.getSavedDefaultGoogleSignInAccount();
        // With a saved account, the saved options replace DEFAULT_SIGN_IN and revokeAccess() is
        // called. With no saved account, DEFAULT_SIGN_IN is used and signOut() is called.
        GoogleSignInOptions options =  GoogleSignInOptions.DEFAULT_SIGN_IN;
        if (account != null) {
            options = storage.getSavedDefaultGoogleSignInOptions();
        }

        GoogleSignInClient client = GoogleSignIn.getClient(this.context, options);
        if (account != null) {
            client.revokeAccess();
            // Returns here so that a revoked account is not also signed out.
            return;
        }

        client.signOut();
    }
}
