/*
 * Stand-in for Play Games' leaderboards client: a board's Intent names the board, and a submitted
 * score is logged under the tag "PlayGames".
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class LeaderboardsClient
{
    private final Activity mActivity;
    private final GoogleSignInAccount mAccount;

    LeaderboardsClient(Activity activity, GoogleSignInAccount account)
    {
        mActivity = activity;
        mAccount = account;
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId)
    {
        return new Task<>(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD")
                .setPackage(mActivity.getPackageName())
                .putExtra("leaderboard_id", leaderboardId), null);
    }

    public void submitScore(String leaderboardId, long score)
    {
        Log.i("PlayGames", "submitScore " + leaderboardId + " " + score + " for " + mAccount.getEmail());
    }
}
