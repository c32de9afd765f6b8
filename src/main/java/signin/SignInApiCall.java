/*
 * Base class for Google sign-in API calls. It ties each call to the sign-in API and to the given
 * GoogleApiClient, and leaves subclasses to run the request and set the result.
 */
package signin;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;

/**
 * A call of the Google sign-in API through a GoogleApiClient; subclasses send it to the
 * SignInClient and set its result from the callback.
 */
abstract class SignInApiCall extends BaseImplementation.ApiMethodImpl<Result, Api.Client> {
    SignInApiCall(GoogleApiClient apiClient) {
        super(Auth.GOOGLE_SIGN_IN_API, apiClient);
    }
}
