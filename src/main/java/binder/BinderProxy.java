/*
 * Sends binder calls to a remote object. A caller takes a parcel from obtainData, writes its
 * arguments after the interface token, and passes the parcel to transact together with the method
 * code.
 */
package binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calling side of a binder interface: each call starts a parcel with the interface token and
 * reads the remote exception, if any, from the reply.
 */
public class BinderProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected BinderProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    protected final Parcel obtainData() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    protected final void transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes the call wait for the reply; readException rethrows any exception the
            // receiving side wrote into it.
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            // Both parcels are recycled even when the call throws, so a caller must not touch data
            // after passing it here.
            data.recycle();
            reply.recycle();
        }
    }
}
