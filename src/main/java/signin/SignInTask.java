/*
 * API call that signs in with the options given at construction. It keeps the context and options
 * so that SignInCallbackAdapter can store the returned account and complete this task. A failed
 * call produces a GoogleSignInResult with a null account.
 */
package signin;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

final class SignInTask extends SignInApiCall
{

    final Context context;
    final GoogleSignInOptions options;

    SignInTask(GoogleApiClient apiClient, Context context, GoogleSignInOptions options)
    {
        super(apiClient);
        this.context = context;
        this.options = options;
    }

    @Override
    protected final Result createFailedResult(Status status)
    {
        return new GoogleSignInResult(null, status);
    }

    /**
     * Sends this task's own options, not the client's built options that sign-out and revoke use,
     * so the session id and scopes added in SignInClient are not included here.
     */
    @Override
    protected final void doExecute(Api.Client anyClient)
            throws RemoteException
    {
        ((SignInServiceProxy)((SignInClient)anyClient).getService()).signIn(new SignInCallbackAdapter(this), this.options);
    }

}
