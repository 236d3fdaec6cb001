/*
 * Stand-in for Google Sign-In: a sign-in result Intent that carries
 * AccountManager.KEY_ACCOUNT_NAME signs that account in; any other result fails with
 * ApiException. The last account signed in so is what a silent sign-in gets.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn
{
    static GoogleSignInAccount sLastAccount = null;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options)
    {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data)
    {
        String name = (data == null) ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) {
            return new Task<>(null, new ApiException("sign-in cancelled"));
        }
        sLastAccount = new GoogleSignInAccount(name);
        return new Task<>(sLastAccount, null);
    }
}
