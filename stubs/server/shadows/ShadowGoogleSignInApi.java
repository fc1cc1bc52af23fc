/*
 * Stand-in for Google Play services' sign-out, which this host doesn't have: the auto-managed
 * GoogleApiClient never connects here, so Auth.GoogleSignInApi.signOut would throw. This
 * Robolectric shadow of the class behind Auth.GoogleSignInApi in play-services-auth 17.0.0
 * answers signOut at once with success. Registered for every run in robolectric.properties.
 */
package shadows;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.google.android.gms.auth.api.signin.internal.zzf")
public class ShadowGoogleSignInApi {

    @Implementation
    protected PendingResult<Status> signOut(GoogleApiClient client) {
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
}
