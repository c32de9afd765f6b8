/*
 * Completes its RevokeTask with the status the service reports for a revoke request; the other two
 * events still throw from the base class.
 */
package signin;

import com.google.android.gms.common.api.Status;

final class RevokeCallbacks extends EmptySignInCallbacks
{
    final RevokeTask revokeTask;

    RevokeCallbacks(RevokeTask revokeTask)
    {
        this.revokeTask = revokeTask;
    }

    @Override
    public final void onRevokeAccess(Status status)
    {
        this.revokeTask.setResult(status);
    }
}
