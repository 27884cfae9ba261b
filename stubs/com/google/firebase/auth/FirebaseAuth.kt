// Stand-in for Firebase Authentication (a sign-in service, not served here), with only the
// members that LoginActivity calls: a Google credential signs in at once, and the user's uid is
// the credential's id token.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

interface AuthResult

class AuthCredential(val idToken: String)

class FirebaseUser(val uid: String)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String, accessToken: String?) = AuthCredential(idToken)
}

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        currentUser = FirebaseUser(credential.idToken)
        return Tasks.forResult(object : AuthResult {})
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}
