/*
 * Handles the sign-in reply for a SignInTask. A non-null account is saved in Storage as the
 * default, together with the task's options, and then the task is completed with a
 * GoogleSignInResult wrapping the account and status. A null account skips the save but still
 * completes the task.
 */
package signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;

final class SignInCallbackAdapter extends EmptySignInCallbacks
{
    final SignInTask signInTask;

    SignInCallbackAdapter(SignInTask signInTask)
    {
        this.signInTask = signInTask;
    }

    @Override
    public final void onSignIn(GoogleSignInAccount account, Status status)
    {
        if (account != null) {
            Storage.getInstance(this.signInTask.context).saveDefaultGoogleSignInAccount(account, this.signInTask.options);
        }

        this.signInTask.setResult(new GoogleSignInResult(account, status));
    }
}
