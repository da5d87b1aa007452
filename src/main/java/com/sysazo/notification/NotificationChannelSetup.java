/*
 * Registers every channel group, then every enabled channel, with the system NotificationManager.
 * Groups come first so that the group ids the channels set already exist when the channels are
 * created.
 */
package com.sysazo.notification;

import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationChannelSetup {

    public static void initNotificationChannels(Context context) {
        final NotificationManager notificationManager =
                (NotificationManager) context.
                        getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager, nothing is registered and the method simply returns.
        if (notificationManager == null) return;

        // NotificationChannelGroup登録
        for (TruckNotificationChannelGroup channelGroup : TruckNotificationChannelGroup.values()) {
            // Creating a group whose id already exists renames it to the current string resource,
            // so repeated calls only refresh the names.
            notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(
                    channelGroup.mGroupId,
                    context.getString(channelGroup.mGroupName)
            ));
        }

        // NotificationChannel登録
        notificationManager.createNotificationChannels(
                TruckNotificationChannel.initChannels(context));
    }
}
