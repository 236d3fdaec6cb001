/*
 * Base class for the plug-in's Robolectric tests. Before each test it clears the singletons and
 * global ad settings, because they are static and would otherwise carry over between tests in the
 * same JVM. It then builds an Activity, installs it as UnityPlayer.currentActivity and clears the
 * log, so each test sees only its own lines. Subclasses read results through logs, let
 * asynchronous work finish with settle, and switch connectivity with setOnline.
 */
package com.games.helper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.games.config.Config;
import com.games.helper.ads.Admode;
import com.games.helper.ads.AdsHelper;
import com.games.helper.ads.MaxAdsX;
import com.games.helper.billing.BillingHelper;
import com.games.helper.fir.FIRHelper;
import com.games.helper.game.GGHelper;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Starts a fresh game Activity for each test, as Unity would, with the plug-in's singletons reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase
{
    protected Activity activity;

    @Before
    public void startGame() throws Exception
    {
        // Each class keeps its instance in a static mInstance, so clearing it makes the next
        // getInstance build a new one against this test's Activity; BillingHelper, for one, reads
        // currentActivity in its constructor.
        for (Class<?> singleton : new Class<?>[] { Admode.class, MaxAdsX.class, GGHelper.class, FIRHelper.class, BillingHelper.class }) {
            setStatic(singleton, "mInstance", null);
        }
        // Clears GoogleSignIn's static last account so each test starts with no one signed in.
        setStatic(GoogleSignIn.class, "sLastAccount", null);
        // A G rating set while AdsHelper.mIsRqChl is true stays in the global request
        // configuration, so it is replaced with an empty one.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        AdsHelper.mIsRqChl = false;
        AdsHelper.isShowBanner = true;
        // An empty id keeps the app-open ad from loading until a test sets one.
        Config.ADMODE_OPENAD_ID = "";

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // FIRHelper captures the Activity when its class loads, once per test run.
        setStatic(FIRHelper.class, "mActivity", activity);
        // Clearing after setup drops what was logged while the Activity started, so logs("Unity")
        // holds only the messages the test caused.
        ShadowLog.clear();
    }

    /**
     * Writes a static field through reflection, private ones included; passing null clears a
     * singleton.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception
    {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The lines logged under a tag, in order; for "Unity", the messages sent to the game. */
    protected static List<String> logs(String tag)
    {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Runs what is posted to the main thread, also from the ads' own threads. */
    protected static void settle() throws InterruptedException
    {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * With null active network info the device counts as offline, and the tests then expect ad
     * loads to fail.
     */
    protected void setOnline(boolean online)
    {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
