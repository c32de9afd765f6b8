/*
 * API call that asks the sign-in service to revoke the app's access. doExecute sends the request
 * with callbacks tied to this task, and the result arrives later when RevokeCallbacks calls
 * setResult with the service's Status. When the call fails, the failing Status itself is the
 * result.
 */
package signin;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Api;

final class RevokeTask extends SignInApiCall
{
    RevokeTask(GoogleApiClient apiClient)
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
        RevokeCallbacks revokeCallbacks = new RevokeCallbacks(this);
        // The client passed in must be a SignInClient that is already connected, because both its
        // service proxy and its built options are read here.
        SignInClient client = (SignInClient) anyClient;
        SignInServiceProxy savedService = (SignInServiceProxy) client.getService();
        GoogleSignInOptions op = client.getSignInOptions();
        savedService.revokeAccess(revokeCallbacks, op);
    }
}
