/*
 * Declares every notification channel the app posts to. Each constant holds string resources for
 * its id and its user-visible name, an importance, an enabled flag, and an init step that sets its
 * group and vibration. initChannels turns the enabled constants into platform NotificationChannel
 * objects for NotificationChannelSetup. Notification code reads the same id resource through
 * getId, so the id a builder uses resolves to the same string the channel was registered with.
 */
package com.sysazo.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.sysazo.local.navitimetruck.R;

import java.util.ArrayList;

/**
 * App内のNotificationChannel定義ファイル
 */
public enum TruckNotificationChannel {
    /**
     * Only this channel goes in the NOTICE group; every other constant below joins APP_FUNCTION.
     */
    NOTICE(
            R.string.notification_channel_id_notice,
            R.string.notification_channel_name_notice,
            NotificationManager.IMPORTANCE_LOW,
            true
    ) {
        @Override
        public NotificationChannel init(NotificationChannel channel) {
            // グループID設定
            channel.setGroup(TruckNotificationChannelGroup.NOTICE.mGroupId);
            // バイブレーション設定
            channel.enableVibration(false);
            return channel;
        }
    },
    BACKGROUND_NAVI(
            R.string.notification_channel_id_navigation,
            R.string.notification_channel_name_navigation,
            NotificationManager.IMPORTANCE_LOW,
            true
    ) {
        @Override
        public NotificationChannel init(NotificationChannel channel) {
            // グループID設定
            channel.setGroup(TruckNotificationChannelGroup.APP_FUNCTION.mGroupId);
            // バイブレーション設定
            channel.enableVibration(false);
            return channel;
        }
    },
    /**
     * This is the only constant with default importance and vibration turned on. The other
     * channels use low importance, which makes no sound.
     */
    FRIENDS_REQUEST(
            R.string.notification_channel_id_friends_request,
            R.string.notification_channel_name_friends_request,
            NotificationManager.IMPORTANCE_DEFAULT,
            true
    ) {
        @Override
        public NotificationChannel init(NotificationChannel channel) {
            // グループID設定
            channel.setGroup(TruckNotificationChannelGroup.APP_FUNCTION.mGroupId);
            // バイブレーション設定
            channel.enableVibration(true);
            return channel;
        }
    },
    ONE_WEEK_MILEAGE(
            R.string.notification_channel_id_one_week_mileage,
            R.string.notification_channel_name_one_week_mileage,
            NotificationManager.IMPORTANCE_LOW,
            true
    ) {
        @Override
        public NotificationChannel init(NotificationChannel channel) {
            // グループID設定
            channel.setGroup(TruckNotificationChannelGroup.APP_FUNCTION.mGroupId);
            // バイブレーション設定
            channel.enableVibration(false);
            return channel;
        }
    },
    SHARE_LOCATION(
            R.string.notification_channel_id_share_location,
            R.string.notification_channel_name_share_location,
            NotificationManager.IMPORTANCE_LOW,
            true
    ) {
        @Override
        public NotificationChannel init(NotificationChannel channel) {
            // グループID設定
            channel.setGroup(TruckNotificationChannelGroup.APP_FUNCTION.mGroupId);
            // バイブレーション設定
            channel.enableVibration(false);
            return channel;
        }
    },
    OFFLINE_DATA_DOWNLOAD(
            R.string.notification_channel_id_offline_data_download,
            R.string.notification_channel_name_offline_data_download,
            NotificationManager.IMPORTANCE_LOW,
            true
    ) {
        @Override
        public NotificationChannel init(NotificationChannel channel) {
            // グループID設定
            channel.setGroup(TruckNotificationChannelGroup.APP_FUNCTION.mGroupId);
            // バイブレーション設定
            channel.enableVibration(false);
            return channel;
        }
    },
    ANDROID_AUTO_NAVIGATION(
            R.string.notification_channel_id_android_auto_navigation,
            R.string.notification_channel_name_android_auto_navigation,
            NotificationManager.IMPORTANCE_LOW,
            true
    ) {
        @Override
        public NotificationChannel init(NotificationChannel channel) {
            // グループID設定
            channel.setGroup(TruckNotificationChannelGroup.APP_FUNCTION.mGroupId);
            // バイブレーション設定
            channel.enableVibration(false);
            return channel;
        }
    },
    ANDROID_AUTO_RUNNING(
            R.string.notification_channel_id_android_auto_running,
            R.string.notification_channel_name_android_auto_running,
            NotificationManager.IMPORTANCE_LOW,
            true
    ) {
        @Override
        public NotificationChannel init(NotificationChannel channel) {
            // グループID設定
            channel.setGroup(TruckNotificationChannelGroup.APP_FUNCTION.mGroupId);
            // バイブレーション設定
            channel.enableVibration(false);
            return channel;
        }
    },
    /**
     * The lone semicolon ends the constant list so that fields and methods can follow; new
     * channels go above it.
     */
    ;


    /**
     * These are resource ids, resolved through a Context only when initChannels builds the
     * channels.
     */
    private final int mId;
    private final int mName;
    private final int mImportance;
    /**
     * Every constant currently passes true, so initChannels skips none. Passing false would leave
     * that channel unregistered.
     */
    private final boolean mIsEnable;

    TruckNotificationChannel(int channelId, int channelName, int importance, boolean isEnable) {
        mId = channelId;
        mName = channelName;
        mImportance = importance;
        mIsEnable = isEnable;
    }

    static ArrayList<NotificationChannel> initChannels(Context context) {
        ArrayList<NotificationChannel> notificationChannels = new ArrayList<>();
        // With a null context no resources can be resolved, so an empty list is returned and no
        // channel is created.
        if (context == null) return notificationChannels;

        for (TruckNotificationChannel channel : values()) {
            if (!channel.isEnable()) continue;
            // Importance is fixed when a channel is created. Once a channel exists, the app can
            // change only its name and description, not its importance or vibration. Edits to
            // these values therefore reach only devices where the channel did not exist yet.
            NotificationChannel notificationChannel = new NotificationChannel(
                    context.getString(channel.getId()),
                    context.getString(channel.mName),
                    channel.mImportance);
            // init changes the channel in place; its return value is not used here.
            channel.init(notificationChannel);
            notificationChannels.add(notificationChannel);
        }

        return notificationChannels;
    }

    /**
     * Each constant overrides this to set its group id and vibration. A new constant must do the
     * same or the enum will not compile.
     */
    public abstract NotificationChannel init(NotificationChannel channel);

    /**
     * Returns the string resource id, not the channel id string; callers pass it to
     * Context.getString.
     */
    public int getId() {
        return mId;
    }

    public boolean isEnable() {
        return mIsEnable;
    }
}
