/*
 * Stand-in for Google Sign-In's options: the scopes asked for.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleSignInOptions
{
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
            new GoogleSignInOptions(Arrays.asList(new Scope("https://www.googleapis.com/auth/games_lite")));

    private final List<Scope> mScopes;

    private GoogleSignInOptions(List<Scope> scopes)
    {
        mScopes = scopes;
    }

    public static class Builder
    {
        private final List<Scope> mScopes;

        public Builder(GoogleSignInOptions options)
        {
            mScopes = new ArrayList<>(options.mScopes);
        }

        public Builder requestScopes(Scope scope, Scope... scopes)
        {
            mScopes.add(scope);
            mScopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public GoogleSignInOptions build()
        {
            return new GoogleSignInOptions(mScopes);
        }
    }
}
