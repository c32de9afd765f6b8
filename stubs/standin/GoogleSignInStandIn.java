// Stand-in for Google's sign-in service, which is not on this machine: it answers a sign-in
// intent the way that service does, with the signed-in account (and an id token that the stand-in
// server accepts) or with the status of a failed or cancelled sign-in.
package standin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import java.util.HashSet;

public final class GoogleSignInStandIn {
    private GoogleSignInStandIn() {
    }

    /** The account Google's service signs in, with an id token. */
    public static GoogleSignInAccount account(String email, String idToken) {
        return GoogleSignInAccount.zaa(email, idToken, email, email, null, null, null,
                Long.MAX_VALUE / 1000, email, new HashSet<>());
    }

    public static Intent signedIn(String email, String idToken) {
        return new Intent().putExtra("googleSignInAccount", account(email, idToken))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    public static Intent failed(int statusCode) {
        return new Intent().putExtra("googleSignInStatus", new Status(statusCode));
    }
}
