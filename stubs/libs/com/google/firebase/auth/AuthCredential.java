// Stand-in for Firebase Authentication's AuthCredential (com.google.firebase.auth), a sign-in
// service that is not rebuilt: it only carries the tokens it was made from.
package com.google.firebase.auth;

public class AuthCredential {

    final String mIdToken;
    final String mAccessToken;

    AuthCredential(String idToken, String accessToken) {
        mIdToken = idToken;
        mAccessToken = accessToken;
    }
}
