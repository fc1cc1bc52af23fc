// Stand-in for Firebase Authentication's GoogleAuthProvider (com.google.firebase.auth), a sign-in
// service that is not rebuilt.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    /**
     * A credential from a Google sign-in's ID token and/or access token.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken, accessToken);
    }
}
