package signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import auth.SignInResult;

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
            SessionStore.getInstance(this.signInTask.context).saveSignIn(this.signInTask.options, paramGoogleSignInAccount);
        }

        this.signInTask.setResult(new SignInResult(paramGoogleSignInAccount, paramStatus));
    }
}
