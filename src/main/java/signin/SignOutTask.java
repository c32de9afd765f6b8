/*
 * API call that signs the app out through the sign-in service, with the result delivered later by
 * SignOutCallbacks. When the call fails, the failing Status itself is the result.
 */
package signin;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Api;

final class SignOutTask extends SignInApiCall
{
    SignOutTask(GoogleApiClient apiClient)
    {
        super(apiClient);
    }

    @Override
    protected final Result createFailedResult(Status status)
    {
        return status;
    }

    @Override
    protected final void doExecute(Api.Client anyClient)
            throws RemoteException
    {
        SignInClient client = (SignInClient)anyClient;
        SignOutCallbacks callbacks = new SignOutCallbacks(this);
        SignInServiceProxy savedService = (SignInServiceProxy)client.getService();
        // These options come from the client, so they include the session id and scopes added in
        // its constructor.
        GoogleSignInOptions op = client.getSignInOptions();
        savedService.signOut(callbacks, op);
    }
}
