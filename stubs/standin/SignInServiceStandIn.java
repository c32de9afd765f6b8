// Stand-in for Google Play services' sign-in service binder, which is not on this machine: it
// reads what SignInServiceProxy sends (the callbacks binder and the options) and answers through
// the callbacks as that service does: code 101 with the account and a status, 102 and 103 with a
// status.
package standin;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;

public class SignInServiceStandIn extends Binder {
    private final GoogleSignInAccount account;
    public GoogleSignInOptions lastOptions;
    public int lastCode;

    public SignInServiceStandIn(GoogleSignInAccount account) {
        this.account = account;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < 101 || code > 103) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
        IBinder callbacks = data.readStrongBinder();
        lastOptions = data.readInt() != 0 ? GoogleSignInOptions.CREATOR.createFromParcel(data) : null;
        lastCode = code;
        Parcel answer = Parcel.obtain();
        Parcel answerReply = Parcel.obtain();
        try {
            answer.writeInterfaceToken("com.google.android.gms.auth.api.signin.internal.ISignInCallbacks");
            if (code == 101) {
                answer.writeInt(1);
                account.writeToParcel(answer, 0);
            }
            answer.writeInt(1);
            // Every call gets a success status and, for 101, the same fixed account whatever
            // options arrive, while the real service can answer with a failure status.
            Status.RESULT_SUCCESS.writeToParcel(answer, 0);
            callbacks.transact(code, answer, answerReply, 0);
            answerReply.readException();
        } finally {
            answer.recycle();
            answerReply.recycle();
        }
        reply.writeNoException();
        return true;
    }
}
