/*
 * Decodes callback transactions from the sign-in service and calls the matching SignInCallbacks
 * method. Code 101 reads an account and then a status for onSignIn, 102 reads a status for
 * onSignOut, and 103 reads a status for onRevokeAccess. These codes match the requests
 * SignInServiceProxy sends, and fields are read in the order the sender wrote them. Handled codes
 * get an empty no-exception reply, and unknown codes return false without writing a reply.
 */
package signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import binder.BinderStub;
import binder.ParcelCodec;

public abstract class SignInCallbacksStub extends BinderStub
        implements SignInCallbacks
{
    public SignInCallbacksStub()
    {
        super("com.google.android.gms.auth.api.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
    {
        GoogleSignInAccount acc;
        Status status;
        switch (code)
        {
            default:
                return false;
            case 101:
                acc = ParcelCodec.readTyped(data, GoogleSignInAccount.CREATOR);
                status = ParcelCodec.readTyped(data, Status.CREATOR);
                ParcelCodec.enforceNoDataAvail(data);
                onSignIn(acc, status);
                break;
            case 102:
                status = ParcelCodec.readTyped(data, Status.CREATOR);
                ParcelCodec.enforceNoDataAvail(data);
                onSignOut(status);
                break;
            case 103:
                status = ParcelCodec.readTyped(data, Status.CREATOR);
                ParcelCodec.enforceNoDataAvail(data);
                // Last case, so it falls through to the reply without a break.
                onRevokeAccess(status);
        }

        reply.writeNoException();
        return true;
    }

}
