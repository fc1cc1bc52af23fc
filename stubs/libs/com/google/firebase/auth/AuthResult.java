// Stand-in for Firebase Authentication's AuthResult (com.google.firebase.auth), a sign-in service
// that is not rebuilt: the app only names the type, so it has no members.
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
