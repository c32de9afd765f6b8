/*
 * Receives binder calls and checks each user call's interface token before a subclass's
 * dispatchTransaction decodes it. The constructor registers this object under the descriptor, so a
 * caller in the same process gets it back directly from queryLocalInterface.
 */
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of a binder interface: checks the caller's interface token, then hands the call
 * to dispatchTransaction. Codes above the user range go to Binder's own handling first.
 */
public abstract class BinderStub extends Binder implements IInterface {
    protected BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // System codes above the user range skip the token check. A code that Binder handles ends
        // here, and one it does not handle still reaches dispatchTransaction. A user code whose
        // token fails enforceInterface throws SecurityException and is never dispatched.
        if (code > LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        return dispatchTransaction(code, data, reply, flags);
    }

    protected abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException;
}
