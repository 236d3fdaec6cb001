/*
 * Wraps Google Sign-In for games as a lazily created singleton, requesting the default games
 * sign-in plus the Drive app-data scope. The signed-in account is stored when the silent sign-in
 * succeeds; when it fails on the first resume of the process, the sign-in intent is started, and
 * the account is stored when the host Activity forwards its result with RC_SIGN_IN to onActResult.
 * Later resumes try the silent sign-in alone, so a declined sign-in is not asked again. Until an
 * account is stored, the leaderboard and score calls return without doing anything. Those calls
 * move to the UI thread, look up a leaderboard id by index in mLdBoards, and show that board or
 * submit the score to it.
 */
package com.games.helper.game;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

public class GGHelper
{
    private String[] mLdBoards = {
            ""
    };

    /**
     * Set as soon as callResume starts the silent sign-in, before its result is known; callResume
     * reads it first, so only the first resume starts the sign-in intent.
     */
    public boolean isInitGG = false;

    /**
     * Must equal the request code used when the sign-in intent is started, or onActResult ignores
     * the result.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_LEADERBOARD_UI = 9004;

    /**
     * Built once in the private constructor, using the Activity that is current at that moment.
     */
    private GoogleSignInClient mSignInClient = null;
    private GoogleSignInAccount mSignInAccount = null;

    private static GGHelper mInstance;

    private GGHelper()
    {
        GoogleSignInOptions options =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                        .build();

        mSignInClient = GoogleSignIn.getClient(UnityPlayer.currentActivity, options);
    }

    public static GGHelper getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new GGHelper();
        }
        return mInstance;
    }

    public boolean callShowLeaderBoard(final int idx)
    {
        // False tells the caller that no sign-in has been recorded yet.
        if (mSignInAccount == null)
        {
            return false;
        }

        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                processShowLeaderBoard(idx);
            }
        });
        return true;
    }

    public void callSubmitScore(final int score, final int idx)
    {
        if (mSignInAccount == null)
        {
            return;
        }

        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                processSubmitScore(score, idx);
            }
        });
    }

    private void processShowLeaderBoard(int idx)
    {
        try
        {
            // Indexes outside the array are ignored instead of throwing.
            if (idx >= 0 && idx < mLdBoards.length)
            {
                String idLdBoard = mLdBoards[idx];
                Games.getLeaderboardsClient(UnityPlayer.currentActivity, mSignInAccount)
                        .getLeaderboardIntent(idLdBoard)
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                UnityPlayer.currentActivity.startActivityForResult(task.getResult(), RC_LEADERBOARD_UI);
                            }
                        });
            }
        }
        catch (Exception ex) { }
    }

    private void processSubmitScore(int score, int idx)
    {
        try
        {
            if (idx >= 0 && idx < mLdBoards.length)
            {
                String idLeadBoard = mLdBoards[idx];
                Games.getLeaderboardsClient(UnityPlayer.currentActivity, mSignInAccount)
                        .submitScore(idLeadBoard, score);
            }
        }
        catch (Exception ex) { }
    }

    public void callResume()
    {
        final boolean isFirstResume = !isInitGG;
        isInitGG = true;
        // Tries to sign in without UI using a previously granted account; the listener is tied to
        // the current Activity.
        mSignInClient.silentSignIn().addOnCompleteListener(UnityPlayer.currentActivity,
                new OnCompleteListener<GoogleSignInAccount>()
                {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task)
                    {
                        // Success keeps the account; failure on the first resume asks the user
                        // through the sign-in intent, whose result comes back to onActResult.
                        if (task.isSuccessful()) {
                            mSignInAccount = task.getResult();
                        }
                        else if (isFirstResume) {
                            UnityPlayer.currentActivity.startActivityForResult(mSignInClient.getSignInIntent(), RC_SIGN_IN);
                        }
                    }
                });
    }

    public void onActResult(int reqCode, int result, Intent data)
    {
        // Results with any other request code are ignored.
        if (reqCode == RC_SIGN_IN)
        {
            try
            {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                // getResult throws ApiException when sign-in fails; the catch then leaves
                // mSignInAccount at its previous value.
                mSignInAccount = task.getResult(ApiException.class);
            }
            catch (Exception ex) { }
        }
    }
}
