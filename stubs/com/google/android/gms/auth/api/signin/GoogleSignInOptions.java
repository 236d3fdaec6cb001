/*
 * Stand-in for Google Sign-In's options; the stand-in signs in whatever scopes are asked for.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions
{
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    public static class Builder
    {
        public Builder(GoogleSignInOptions options) { }

        public Builder requestScopes(Scope scope, Scope... scopes)
        {
            return this;
        }

        public GoogleSignInOptions build()
        {
            return new GoogleSignInOptions();
        }
    }
}
