/*
 * Client-side proxy for ISignInService. Each request writes the callback binder and then the
 * options, and sends them as code 101 for sign-in, 102 for sign-out or 103 for revoke. The result
 * comes back later on the callbacks under the same code, decoded by SignInCallbacksStub. A
 * RemoteException from the transaction goes back to the calling task.
 */
package signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import binder.BinderProxy;
import binder.ParcelCodec;

public final class SignInServiceProxy  extends BinderProxy
{
    SignInServiceProxy(IBinder binder)
    {
        super(binder, "com.google.android.gms.auth.api.signin.internal.ISignInService");
    }

    public final void revokeAccess(SignInCallbacks callbacks, GoogleSignInOptions options)
            throws RemoteException
    {
        Parcel data = obtainData();
        ParcelCodec.writeStrongInterface(data, callbacks);
        ParcelCodec.writeTyped(data, options);
        // The field order (callbacks, then options) must match the order in which the service
        // reads them.
        transact(103, data);
    }

    public final void signOut(SignInCallbacks callbacks, GoogleSignInOptions options)
            throws RemoteException
    {
        Parcel data = obtainData();
        ParcelCodec.writeStrongInterface(data, callbacks);
        ParcelCodec.writeTyped(data, options);
        transact(102, data);
    }

    public final void signIn(SignInCallbacks callbacks, GoogleSignInOptions options)
            throws RemoteException
    {
        Parcel data = obtainData();
        ParcelCodec.writeStrongInterface(data, callbacks);
        ParcelCodec.writeTyped(data, options);
        transact(101, data);
    }
}
