package signin;

import android.os.IInterface;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

/**
 * Received through SignInCallbacksStub: onSignIn as code 101, onSignOut as 102 and onRevokeAccess
 * as 103.
 */
public abstract interface SignInCallbacks extends IInterface
{
    public abstract void onRevokeAccess(Status paramStatus);

    public abstract void onSignIn(GoogleSignInAccount paramGoogleSignInAccount, Status paramStatus);

    public abstract void onSignOut(Status paramStatus);
}
