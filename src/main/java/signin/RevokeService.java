package signin;

import android.os.IInterface;

/**
 * Served through RevokeServiceStub, which maps transaction codes 1 and 2 to these methods.
 */
public abstract interface RevokeService extends IInterface
{
    public abstract void clearCredentials();

    public abstract void handleSignIn();
}
