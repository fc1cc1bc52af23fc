// Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase.auth), a sign-in
// service that is not rebuilt: it reaches no server. Signing in with a credential that carries a
// token succeeds at once; one with no token fails.
package com.google.firebase.auth;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static FirebaseAuth sInstance;

    private AuthCredential mCurrentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || (TextUtils.isEmpty(credential.mIdToken) && TextUtils.isEmpty(credential.mAccessToken))) {
            return Tasks.forException(new IllegalArgumentException("The credential carries no token"));
        }
        mCurrentUser = credential;
        return Tasks.forResult(new AuthResult());
    }

    /**
     * The credential of the signed-in user, or null before a sign-in succeeds.
     */
    public AuthCredential getCurrentUser() {
        return mCurrentUser;
    }
}
