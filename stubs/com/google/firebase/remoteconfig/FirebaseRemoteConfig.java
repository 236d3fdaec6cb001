/*
 * Stand-in for Firebase Remote Config: a fetch reads the server's values from the properties file
 * that the system property "remoteconfig.file" names and activates them; with no such file the
 * fetch task fails. A key with no value reads as "".
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig
{
    private final Properties mActive = new Properties();

    public static FirebaseRemoteConfig getInstance()
    {
        return new FirebaseRemoteConfig();
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings)
    {
        return new Task<>(null, null);
    }

    public Task<Boolean> fetchAndActivate()
    {
        String path = System.getProperty("remoteconfig.file");
        if (path == null) {
            return new Task<>(null, new IOException("remoteconfig.file is not set"));
        }
        try (InputStream in = new FileInputStream(path)) {
            Properties fetched = new Properties();
            fetched.load(in);
            boolean changed = !fetched.equals(mActive);
            mActive.clear();
            mActive.putAll(fetched);
            return new Task<>(changed, null);
        } catch (IOException e) {
            return new Task<>(null, e);
        }
    }

    public String getString(String key)
    {
        return mActive.getProperty(key, "");
    }
}
