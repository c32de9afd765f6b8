package signin;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;

import api.ApiClient;
import api.ApiResult;
import api.ApiSpec;

final class RevokeTask extends SignInApiCall
{
    RevokeTask(ApiClient apiClient)
    {
        super(apiClient);
    }

    /**
     * Status is itself the result, so a failure is returned as is.
     */
    @Override
    protected final ApiResult createFailedResult(Status paramStatus)
    {
        return paramStatus;
    }

    /**
     * Sends the options stored in the client, as SignOutTask does.
     */
    @Override
    protected final void doExecute(ApiSpec.Client anyClient)
            throws RemoteException
    {
        RevokeCallbacks revokeCallbacks = new RevokeCallbacks(this);
        SignInClient client = (SignInClient) anyClient;
        SignInServiceProxy savedService = (SignInServiceProxy) client.getService();
        GoogleSignInOptions op = client.getSignInOptions();
        savedService.revokeAccess(revokeCallbacks, op);
    }
}
