/*
 * Stand-in for a signed-in Google account.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount
{
    private final String mEmail;

    GoogleSignInAccount(String email)
    {
        mEmail = email;
    }

    public String getEmail()
    {
        return mEmail;
    }
}
