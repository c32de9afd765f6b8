package signin;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import api.ApiClient;
import binder.SessionIds;
import service.ServiceClient;
import service.ServiceSettings;

public final class SignInClient  extends ServiceClient
{
    private final GoogleSignInOptions signInOptions;

    public SignInClient(Context paramContext, Looper paramLooper, ServiceSettings settings, GoogleSignInOptions paramSignInOptions, ApiClient.ConnectionCallbacks connectionCallbacks, ApiClient.ConnectionFailedListener failedListener) {
        super(paramContext, paramLooper, 91, settings, connectionCallbacks, failedListener);
        // Starts from a copy of the given options, or a fresh builder when they are null. It then
        // adds a new SessionIds value and every scope from settings.
        GoogleSignInOptions.Builder builder = paramSignInOptions != null ? new GoogleSignInOptions.Builder(paramSignInOptions)
                : new GoogleSignInOptions.Builder();

        builder.h(SessionIds.create());
        if(!settings.getScopes().isEmpty())
        {
            for (Scope scope : settings.getScopes())
            {
                builder.e(scope);
            }
        }

        this.signInOptions = builder.a();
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
