package signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import binder.BinderProxy;
import binder.ParcelCodec;

/**
 * Each call writes the callbacks binder, then the options, and transacts with 101 for sign-in, 102
 * for sign-out or 103 for revoke. The write order and codes must match what the service reads.
 */
public final class SignInServiceProxy  extends BinderProxy
{
    SignInServiceProxy(IBinder paramIBinder)
    {
        // This is the same descriptor SignInClient passes to queryLocalInterface.
        super(paramIBinder, "com.google.android.gms.auth.api.signin.internal.ISignInService");
    }

    public final void revokeAccess(SignInCallbacks paramSignInCallbacks, GoogleSignInOptions paramGoogleSignInOptions)
            throws RemoteException
    {
        Parcel localParcel = obtainData();
        ParcelCodec.writeStrongInterface(localParcel, paramSignInCallbacks);
        ParcelCodec.writeTyped(localParcel, paramGoogleSignInOptions);
        transact(103, localParcel);
    }

    public final void signOut(SignInCallbacks paramSignInCallbacks, GoogleSignInOptions paramGoogleSignInOptions)
            throws RemoteException
    {
        Parcel localParcel = obtainData();
        ParcelCodec.writeStrongInterface(localParcel, paramSignInCallbacks);
        ParcelCodec.writeTyped(localParcel, paramGoogleSignInOptions);
        transact(102, localParcel);
    }

    public final void signIn(SignInCallbacks paramSignInCallbacks, GoogleSignInOptions paramGoogleSignInOptions)
            throws RemoteException
    {
        Parcel localParcel = obtainData();
        ParcelCodec.writeStrongInterface(localParcel, paramSignInCallbacks);
        ParcelCodec.writeTyped(localParcel, paramGoogleSignInOptions);
        transact(101, localParcel);
    }
}
