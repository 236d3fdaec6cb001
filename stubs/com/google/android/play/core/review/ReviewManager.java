/*
 * Stand-in for Play's in-app review: the review flow can be had only where the Play Store app
 * (com.android.vending) is installed; a launched flow is logged under the tag "ReviewManager".
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class ReviewManager
{
    private final Context mContext;

    ReviewManager(Context context)
    {
        mContext = context;
    }

    public Task<ReviewInfo> requestReviewFlow()
    {
        try {
            mContext.getPackageManager().getPackageInfo("com.android.vending", 0);
            return new Task<>(new ReviewInfo(), null);
        } catch (PackageManager.NameNotFoundException e) {
            return new Task<>(null, e);
        }
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo)
    {
        Log.i("ReviewManager", "review flow launched for " + activity.getPackageName());
        return new Task<>(null, null);
    }
}
