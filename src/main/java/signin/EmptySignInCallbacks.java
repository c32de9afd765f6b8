/*
 * Base sign-in callbacks in which all three methods throw UnsupportedOperationException, so each
 * subclass overrides only the event it expects and any other event raises an error.
 */
package signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class EmptySignInCallbacks extends SignInCallbacksStub
{
  public EmptySignInCallbacks()
  {
  }

  @Override
  public void onRevokeAccess(Status status)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void onSignIn(GoogleSignInAccount account, Status status)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void onSignOut(Status status)
  {
    throw new UnsupportedOperationException();
  }
}
