/*
 * Client for the sign-in service, built on GmsClient. The constructor fixes the sign-in options
 * once: it copies the given options or starts from empty ones, then attaches a new log session id
 * and every scope the client settings request. getSignInOptions returns that built copy, which the
 * sign-out and revoke tasks send with their requests. When the service connects, its binder is
 * wrapped as a SignInServiceProxy.
 */
package signin;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import com.google.android.gms.common.api.GoogleApiClient;
import binder.SessionIds;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.ClientSettings;

public final class SignInClient  extends GmsClient
{
    private final GoogleSignInOptions signInOptions;

    public SignInClient(Context context, Looper looper, ClientSettings settings, GoogleSignInOptions signInOptions, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        super(context, looper, 91, settings, connectionCallbacks, failedListener);
        // A null argument gives empty default options instead of a copy.
        GoogleSignInOptions.Builder builder = signInOptions != null ? new GoogleSignInOptions.Builder(signInOptions)
                : new GoogleSignInOptions.Builder();

        builder.setLogSessionId(SessionIds.create());
        // Adds every requested scope on top of any already in the copied options.
        if(!settings.getAllRequestedScopes().isEmpty())
        {
            for (Scope scope : settings.getAllRequestedScopes())
            {
                builder.requestScopes(scope);
            }
        }

        this.signInOptions = builder.build();
    }


    @Override
    protected final String getServiceDescriptor()
    {
        return "com.google.android.gms.auth.api.signin.internal.ISignInService";
    }

    @Override
    protected final String getStartServiceAction()
    {
        return "com.google.android.gms.auth.api.signin.service.START";
    }

    @Override
    public final int getMinApkVersion()
    {
        return 12451000;
    }

    public final GoogleSignInOptions getSignInOptions()
    {
        return this.signInOptions;
    }

    @Override
    protected final IInterface createServiceInterface(IBinder binder)
    {
        SignInServiceProxy signInService;
        // A null binder yields a null service interface.
        if (binder == null) {
            signInService = null;
        } else {
            // queryLocalInterface returns the local object when the binder lives in this process;
            // otherwise a new proxy wraps the remote binder.
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
            signInService = localInterface instanceof SignInServiceProxy ? (SignInServiceProxy) localInterface
                    : new SignInServiceProxy(binder);
        }
        return signInService;
    }
}
