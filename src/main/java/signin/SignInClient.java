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

    public SignInClient(Context paramContext, Looper paramLooper, ClientSettings settings, GoogleSignInOptions paramSignInOptions, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        super(paramContext, paramLooper, 91, settings, connectionCallbacks, failedListener);
        // Starts from a copy of the given options, or a fresh builder when they are null. It then
        // adds a new SessionIds value and every scope from settings.
        GoogleSignInOptions.Builder builder = paramSignInOptions != null ? new GoogleSignInOptions.Builder(paramSignInOptions)
                : new GoogleSignInOptions.Builder();

        builder.setLogSessionId(SessionIds.create());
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
        // Must match the descriptor used by SignInServiceProxy and by createServiceInterface
        // below.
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

    /**
     * A null binder gives null. A local object for this descriptor is reused when it is already a
     * SignInServiceProxy; any other binder is wrapped in a new proxy.
     */
    @Override
    protected final IInterface createServiceInterface(IBinder paramIBinder)
    {
        SignInServiceProxy signInService;
        if (paramIBinder == null) {
            signInService = null;
        } else {
            IInterface localInterface = paramIBinder.queryLocalInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
            signInService = localInterface instanceof SignInServiceProxy ? (SignInServiceProxy) localInterface
                    : new SignInServiceProxy(paramIBinder);
        }
        return signInService;
    }
}
