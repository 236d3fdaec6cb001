/*
 * Stand-in for Google Sign-In's client: the silent sign-in succeeds only for an account that a
 * sign-in result has signed in; the sign-in Intent is what the Activity starts for that result.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient
{
    private final Activity mActivity;

    GoogleSignInClient(Activity activity)
    {
        mActivity = activity;
    }

    public Task<GoogleSignInAccount> silentSignIn()
    {
        if (GoogleSignIn.sLastAccount == null) {
            return new Task<>(null, new ApiException("sign-in required"));
        }
        return new Task<>(GoogleSignIn.sLastAccount, null);
    }

    public Intent getSignInIntent()
    {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(mActivity.getPackageName());
    }
}
