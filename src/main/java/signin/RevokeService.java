/*
 * Binder interface with two calls: handling the stored sign-in and clearing stored credentials.
 */
package signin;

import android.os.IInterface;

public interface RevokeService extends IInterface
{
    void clearCredentials();

    void handleSignIn();
}
