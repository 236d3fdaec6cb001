/*
 * Stand-in for Google Play services' OAuth scope.
 */
package com.google.android.gms.common.api;

public class Scope
{
    private final String mUri;

    public Scope(String uri)
    {
        mUri = uri;
    }
}
