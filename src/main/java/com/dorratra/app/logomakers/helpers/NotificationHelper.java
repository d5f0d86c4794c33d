/*
 * Posts two promotional local notifications that open MainContainerActivity with extras naming the
 * subscription screen. Each show method builds the launch Intent and hands it to a build method.
 * That method makes sure the notification channel exists, wraps the Intent in a PendingIntent and
 * assembles the notification, which the show method then posts. The two paths differ only in their
 * title and text resources.
 */
package com.dorratra.app.logomakers.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.dorratra.app.logomakers.posterbg.MainContainerActivity;
import com.postermaker.app.R;

public class NotificationHelper {

    public static void showIntroPromo(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager == null)
            return;

        Intent notifyIntent = new Intent(context, MainContainerActivity.class);
        // These extras travel with the Intent into MainContainerActivity when the user taps the
        // notification.
        notifyIntent.putExtra("push_local", true);
        notifyIntent.putExtra("action_show", "subs_screen");

        Notification notification = buildIntroPromoNotification(context, notifyIntent);// build our notification.
        // The id is the current time cut down to an int, so each call posts a separate
        // notification instead of replacing an earlier one; two calls within the same millisecond
        // would share an id.
        notificationManager.notify((int) System.currentTimeMillis(), notification);
    }

    private static Notification buildIntroPromoNotification(Context context, Intent intent) {
        // The channel has to exist before a notification on it is posted; on systems with
        // channels, a notification for an unknown channel is not shown.
        ensureNotificationChannel(context);

        // A time-based request code keeps each PendingIntent distinct, and FLAG_UPDATE_CURRENT
        // replaces the extras of any matching one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // This channel id has to match the one created in ensureNotificationChannel. setAutoCancel
        // removes the notification once it is tapped.
        androidx.core.app.NotificationCompat.Builder notificationBuilder = new androidx.core.app.NotificationCompat.Builder(context, "com.postermaker.appNOTICE")
            .setContentTitle(context.getText(R.string.notification_introductory_promo_title))
            .setContentText(context.getString(R.string.notification_introductory_promo_info))
            .setSmallIcon(R.drawable.ic_logo_notification).setColor(ColorHelper.getColor(context, R.color.main_watermark))
            .setContentIntent(pendingIntent).setAutoCancel(true).setSound(defaultSoundUri);

        return notificationBuilder.build();
    }

    public static void showHalfOffPromo(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null)
            return;

        Intent notifyIntent = new Intent(context, MainContainerActivity.class);
        notifyIntent.putExtra("push_local", true);
        notifyIntent.putExtra("action_show", "subs_screen");

        Notification notification = buildHalfOffPromoNotification(context, notifyIntent);// build our notification.
        notificationManager.notify((int) System.currentTimeMillis(), notification);
    }

    private static Notification buildHalfOffPromoNotification(Context context, Intent intent) {
        ensureNotificationChannel(context);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        androidx.core.app.NotificationCompat.Builder notificationBuilder = new androidx.core.app.NotificationCompat.Builder(context, "com.postermaker.appNOTICE")
                .setContentTitle(context.getText(R.string.notification_half_off_promo_title))
                .setContentText(context.getString(R.string.notification_half_off_promo_info))
                .setSmallIcon(R.drawable.ic_logo_notification).setColor(ColorHelper.getColor(context, R.color.main_watermark))
                .setContentIntent(pendingIntent).setAutoCancel(true).setSound(defaultSoundUri);

        return notificationBuilder.build();
    }

    private static void ensureNotificationChannel(Context context) {
        // When BuildInfo.channelsSupported is false, no channel is created.
        if(!BuildInfo.channelsSupported)
            return;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager == null)
            return;

        CharSequence name = context.getString(R.string.notification_channel_watermark_messages_name);
        String description = context.getString(R.string.notification_channel_watermark_messages_description);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationChannel channel = new NotificationChannel("com.postermaker.appNOTICE", name, importance);
        channel.setDescription(description);

        // Creating a channel whose id already exists adds no second channel and only updates its
        // name and description, so this can run before every notification.
        notificationManager.createNotificationChannel(channel);
    }
}
