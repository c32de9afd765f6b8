/*
 * Maps incoming transactions under the IRevocationService descriptor to RevokeService calls: code
 * 1 runs handleSignIn and code 2 runs clearCredentials. Neither reads the data parcel or writes a
 * reply, and any other code returns false to mark the transaction as unhandled.
 */
package signin;

import android.os.Parcel;

import binder.BinderStub;

public abstract class RevokeServiceStub extends BinderStub implements RevokeService
{
    public RevokeServiceStub()
    {
        super("com.google.android.gms.auth.api.signin.internal.IRevocationService");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
    {
        switch (code)
        {
            default:
                return false;
            case 1:
                handleSignIn();
                break;
            case 2:
                clearCredentials();
                break;
        }
        return true;
    }
}
