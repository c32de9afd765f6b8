/*
 * Callbacks through which the sign-in service reports sign-in, sign-out and revoke results, each
 * with a Status.
 */
package signin;

import android.os.IInterface;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public interface SignInCallbacks extends IInterface
{
    void onRevokeAccess(Status status);

    void onSignIn(GoogleSignInAccount account, Status status);

    void onSignOut(Status status);
}
