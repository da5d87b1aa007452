/*
 * Lists the channel groups, each with a fixed group id and a string resource for its displayed
 * name. TruckNotificationChannel refers to these ids, and NotificationChannelSetup registers the
 * groups.
 */
package com.sysazo.notification;

import com.sysazo.local.navitimetruck.R;

/**
 * App内のNotificationChannelGroup定義ファイル
 */
enum TruckNotificationChannelGroup {
    NOTICE(
            "notice",
            R.string.notification_group_name_notice),
    APP_FUNCTION(
            "app_function",
            R.string.notification_group_name_app_function),
    ;

    public final String mGroupId;
    public final int mGroupName;

    TruckNotificationChannelGroup(String groupId, int groupName) {
        mGroupId = groupId;
        mGroupName = groupName;
    }
}
