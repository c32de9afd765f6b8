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

    /**
     * Handles code 101 for sign-in, 102 for sign-out and 103 for revoke. Arguments are read in the
     * order written, account before status, and enforceNoDataAvail follows the last read. Unknown
     * codes return false without a reply; handled codes write no exception.
     */
    @Override
    protected final boolean dispatchTransaction(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
    {
        GoogleSignInAccount acc;
        Status status;
        switch (paramInt1)
        {
            default:
                return false;
            case 101:
                acc = (GoogleSignInAccount)ParcelCodec.readTyped(paramParcel1, GoogleSignInAccount.CREATOR);
                status = (Status)ParcelCodec.readTyped(paramParcel1, Status.CREATOR);
                ParcelCodec.enforceNoDataAvail(paramParcel1);
                onSignIn(acc, status);
                break;
            case 102:
                status = (Status)ParcelCodec.readTyped(paramParcel1, Status.CREATOR);
                ParcelCodec.enforceNoDataAvail(paramParcel1);
                onSignOut(status);
                break;
            case 103:
                status = (Status)ParcelCodec.readTyped(paramParcel1, Status.CREATOR);
                ParcelCodec.enforceNoDataAvail(paramParcel1);
                onRevokeAccess(status);
        }

        paramParcel2.writeNoException();
        return true;
    }

}
