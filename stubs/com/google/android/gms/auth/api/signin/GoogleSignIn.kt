// Stand-in for Google Sign-In (a sign-in service, not run here), with only the members that
// LoginActivity calls. The sign-in intent is answered by whoever plays the account picker: its
// result carries the account's id token under EXTRA_ID_TOKEN, and a result without one fails
// with an ApiException, as a cancelled sign-in does.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GoogleSignInOptions {
    class Builder(options: GoogleSignInOptions) {
        fun requestIdToken(serverClientId: String) = this
        fun requestEmail() = this
        fun build() = GoogleSignInOptions()
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions()
    }
}

class GoogleSignInAccount(val idToken: String?)

class GoogleSignInClient {
    fun getSignInIntent() = Intent(GoogleSignIn.ACTION_SIGN_IN)
}

object GoogleSignIn {
    const val ACTION_SIGN_IN = "stub.google.SIGN_IN"
    const val EXTRA_ID_TOKEN = "idToken"

    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient()

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val token = data?.getStringExtra(EXTRA_ID_TOKEN)
            ?: return Tasks.forException(ApiException(Status(CommonStatusCodes.CANCELED)))
        return Tasks.forResult(GoogleSignInAccount(token))
    }
}
