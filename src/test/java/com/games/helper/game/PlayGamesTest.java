/*
 * Tests Play Games sign-in and leaderboards through GGHelper and GameHelper. callResume tries a
 * silent sign-in; if no account is found, it starts the sign-in intent for result with code 9001.
 * Passing that result to onActResult keeps or drops the account. Leaderboard display and score
 * submission happen only while an account is held and for a valid board index, as
 * callShowLeaderBoard's boolean and the "PlayGames" log show.
 */
package com.games.helper.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.games.helper.PluginTestBase;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PlayGamesTest extends PluginTestBase
{
    /**
     * This must equal the request code GGHelper uses for its sign-in intent, or the started
     * activity assertion fails.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * A result intent carrying only the account name, as the sign-in screen returns it.
     */
    private static Intent account(String name)
    {
        return new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name);
    }

    /** The host's onResume, then the user signing in through the intent that it starts. */
    private void signIn() throws Exception
    {
        GGHelper.getInstance().callResume();
        settle();
        // The silent sign-in finds no account here, so the sign-in intent must be the next
        // activity started for result.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RC_SIGN_IN, started.requestCode);
        GGHelper.getInstance().onActResult(RC_SIGN_IN, Activity.RESULT_OK, account("player@example.com"));
    }

    @Test
    public void failedSilentSignInStartsTheSignInIntentWhoseResultKeepsTheAccount() throws Exception
    {
        assertFalse(GGHelper.getInstance().callShowLeaderBoard(0));
        signIn();
        assertTrue(GGHelper.getInstance().callShowLeaderBoard(0));
    }

    @Test
    public void successfulSilentSignInKeepsTheAccountWithoutAsking() throws Exception
    {
        // Seeds GoogleSignIn with an account before resume, so the silent sign-in succeeds and no
        // sign-in screen is started.
        GoogleSignIn.getSignedInAccountFromIntent(account("player@example.com"));
        GGHelper.getInstance().callResume();
        settle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(GGHelper.getInstance().callShowLeaderBoard(0));
    }

    @Test
    public void cancelledSignInKeepsNoAccountAndIsNotAskedAgainOnResume() throws Exception
    {
        GGHelper.getInstance().callResume();
        settle();
        assertEquals(RC_SIGN_IN, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        GGHelper.getInstance().onActResult(RC_SIGN_IN, Activity.RESULT_CANCELED, new Intent());
        assertFalse(GGHelper.getInstance().callShowLeaderBoard(0));
        // After a cancel, a second resume starts nothing, so GGHelper remembers the refusal
        // instead of asking on every resume.
        GGHelper.getInstance().callResume();
        settle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void showLeaderBoardStartsTheBoardsIntent() throws Exception
    {
        signIn();
        assertTrue(GameHelper.showLeaderBoard(0));
        settle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9004, started.requestCode);
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD", started.intent.getAction());
        // Board 0's leaderboard id is the empty string in this setup, and 9004 is the request code
        // the board screen is started with.
        assertEquals("", started.intent.getStringExtra("leaderboard_id"));
    }

    @Test
    public void submitScoreSendsTheScoreToTheBoard() throws Exception
    {
        signIn();
        GameHelper.submitScore(1200, 0);
        settle();
        // Board 0's empty id leaves two spaces before the score.
        assertEquals(Collections.singletonList("submitScore  1200 for player@example.com"), logs("PlayGames"));
    }

    @Test
    public void noBoardOrScoreBeforeSignInOrForAnIndexOutOfRange() throws Exception
    {
        GameHelper.showLeaderBoard(0);
        GameHelper.submitScore(10, 0);
        settle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        signIn();
        // Indexes 1 and -1 fall outside the boards, so even when signed in, no screen starts and
        // no score is logged.
        GameHelper.showLeaderBoard(1);
        GameHelper.submitScore(10, -1);
        settle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(0, logs("PlayGames").size());
    }
}
