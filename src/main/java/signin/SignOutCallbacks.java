/*
 * Completes its SignOutTask with the status the service reports for sign-out; the other two events
 * still throw from the base class.
 */
package signin;

import com.google.android.gms.common.api.Status;

final class SignOutCallbacks extends EmptySignInCallbacks
{
    final SignOutTask signOutTask;

    SignOutCallbacks(SignOutTask signOutTask)
    {
        this.signOutTask = signOutTask;
    }

    @Override
    public final void onSignOut(Status status)
    {
        this.signOutTask.setResult(status);
    }
}
