package signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;

final class SignInCallbackAdapter extends EmptySignInCallbacks
{
    final SignInTask signInTask;

    SignInCallbackAdapter(SignInTask paramSignInTask)
    {
        this.signInTask = paramSignInTask;
    }

    /**
     * A non-null account is saved with the task's options before the result is set. The result is
     * set even when the account is null.
     */
    @Override
    public final void onSignIn(GoogleSignInAccount paramGoogleSignInAccount, Status paramStatus)
    {
        if (paramGoogleSignInAccount != null) {
            Storage.getInstance(this.signInTask.context).saveDefaultGoogleSignInAccount(paramGoogleSignInAccount, this.signInTask.options);
        }

        this.signInTask.setResult(new GoogleSignInResult(paramGoogleSignInAccount, paramStatus));
    }
}
