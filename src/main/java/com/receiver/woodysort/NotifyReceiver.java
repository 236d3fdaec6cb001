/*
 * Receives the alarms that FIRHelper sets and posts a notification with the title and body from
 * the intent's "bundle", which opens the game when tapped. On BOOT_COMPLETED it sets the
 * "key_devices_rb" flag in the "DV_ROOT" preferences, which FIRHelper.getReboot reports.
 */
package com.receiver.woodysort;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class NotifyReceiver extends BroadcastReceiver
{
    private static final String CHANNEL_ID = "game_notify";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
        {
            context.getSharedPreferences("DV_ROOT", Context.MODE_PRIVATE).edit()
                    .putBoolean("key_devices_rb", true).apply();
            return;
        }

        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {
            return;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        }
        else {
            builder = new Notification.Builder(context);
        }

        // Tapping the notification opens the game's launcher Activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }

        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(bundle.getString("key_title"))
                .setContentText(bundle.getString("key_body"))
                .setAutoCancel(true);
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
