package signin;

import com.google.android.gms.common.api.Status;

final class RevokeCallbacks extends EmptySignInCallbacks
{
    final RevokeTask revokeTask;

    RevokeCallbacks(RevokeTask paramRevokeTask)
    {
        this.revokeTask = paramRevokeTask;
    }

    /**
     * The revoke Status itself becomes the task's result.
     */
    @Override
    public final void onRevokeAccess(Status paramStatus)
    {
        this.revokeTask.setResult(paramStatus);
    }
}
