/*
 * Stand-in for Firebase Analytics: each event and user property is logged as one line under the
 * tag "FirebaseAnalytics" instead of being sent, an event's parameters sorted by key, each with its
 * type.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class FirebaseAnalytics
{
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context)
    {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params)
    {
        StringBuilder line = new StringBuilder("logEvent " + name + " {");
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                Object value = params.get(key);
                line.append(line.charAt(line.length() - 1) == '{' ? "" : ", ")
                        .append(key).append('=').append(value)
                        .append(" (").append(value.getClass().getSimpleName()).append(')');
            }
        }
        Log.i("FirebaseAnalytics", line.append('}').toString());
    }

    public void setUserProperty(String name, String value)
    {
        Log.i("FirebaseAnalytics", "setUserProperty " + name + "=" + value);
    }
}
