/*
 * Turns a TrafficInfo record into display pieces for the road traffic lists: an icon chosen from
 * the congestion code, a from–to section label, a distance rounded for display, a detail line
 * joining the congestion or regulation name with the cause, and a label for the VICS time. The
 * helpers are static and independent of one another. The section, distance and detail helpers
 * return null when there is nothing to show.
 */
package com.sysazo.local.navitimetruck.ui.fragment.traffic.road;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sysazo.contents.data.gson.traffic.info.TrafficInfo;
import com.sysazo.contents.data.gson.traffic.info.TrafficInfoPoint;
import com.sysazo.local.navitimetruck.R;

import java.util.Calendar;

public class TrafficRoadResourceUtils {

    /**
     * アイコン種別を取得する
     *
     * @return アイコンリソースID
     */
    public static final int getIconResourceId(@NonNull final TrafficInfo info) {
        // Only congestion codes "2" and "3" get their own icons. A missing congestion, or any
        // other code, falls through to the regulation icon.
        if (info.getCongestion() != null) {
            // 混雑
            if ("2".equals(info.getCongestion().getCode())) {
                return R.drawable.trafficroad_ic_congestion;
            }
            // 渋滞
            if ("3".equals(info.getCongestion().getCode())) {
                return R.drawable.trafficroad_ic_jam;
            }
        }
        // それ以外
        return R.drawable.trafficroad_ic_regulation;
    }

    /**
     * 区間を表す文字列を取得する
     *
     * @return 区間を表す文字列
     */
    public static String getSectionString(@NonNull final Context context,
                                          @NonNull final TrafficInfo info) {
        final TrafficInfoPoint from = info.getFrom();
        // Without a start point that has a name, no section can be shown, so null is returned.
        if (from == null || TextUtils.isEmpty(from.getName())) {
            return null;
        }
        final TrafficInfoPoint to = info.getTo();
        if (to == null || TextUtils.isEmpty(to.getName())) {
            // When only the start point is known, the label is the start name plus its suffix,
            // with no format string.
            return from.getName() + from.getSuffix();
        }
        return context.getString(R.string.trafficroad_info_section_format,
                from.getName() + from.getSuffix(),
                to.getName() + to.getSuffix());
    }

    /**
     * 距離を表す文字列を取得する
     *
     * @return 距離を表す文字列
     */
    public static String getDistanceString(@NonNull final TrafficInfo info) {
        Integer nDistance = info.getDistance();
        // Null, zero and negative distances all give null, so no distance is shown.
        if (nDistance == null || nDistance <= 0) {
            return null;
        }

        String distance = null;
        if (nDistance < 1000) {
            distance = nDistance + "m";
        } else {
            final int km = nDistance / 1000;
            // From 10 km upward the fraction is dropped: 12345 gives km 12 and the text "12km".
            if (km >= 10) {
                distance = km + "km";
            } else {
                // Gives one decimal place, cut off rather than rounded. For 2380, km is 2, 2380 /
                // 100 is 23, and 23 - 20 is 3, so the text is "2.3km".
                final int mm = nDistance / 100 - km * 10;
                distance = km + "." + mm + "km";
            }
        }
        return distance;
    }

    /**
     * 原因及び規制内容を表す文字列を取得する
     *
     * @return 原因及び規制内容を表す文字列
     */
    public static String getDetailString(@NonNull final TrafficInfo info) {
        final StringBuilder builder = new StringBuilder();

        // The congestion name wins. The regulation name is used only when there is no congestion
        // object at all, even if the congestion name is empty.
        if (info.getCongestion() != null) {
            final String congestionName = info.getCongestion().getName();
            if (!TextUtils.isEmpty(congestionName)) {
                builder.append(congestionName);
            }
        } else if (info.getRegulation() != null) {
            final String regulationName = info.getRegulation().getName();
            if (!TextUtils.isEmpty(regulationName)) {
                builder.append(regulationName);
            }
        }

        if (info.getCause() != null) {
            final String causeName = info.getCause().getName();
            if (!TextUtils.isEmpty(causeName)) {
                if (builder.length() > 0) {
                    // 混雑または規制の名称が先にある場合は区切りを挟む
                    builder.append("  ");
                }
                builder.append(causeName);
            }
        }

        // Null when neither a name nor a cause added any text.
        return builder.length() > 0 ? builder.toString() : null;
    }

    /**
     * 対象となる時刻を表す文字列を取得する
     *
     * @return 対象となる時刻を表す文字列
     */
    public static String getSearchTimeString(@NonNull final Context context, final Calendar vicsTime) {
        // A null time shows the no-data text instead of a formatted time.
        if (vicsTime == null) {
            return context.getString(R.string.traffic_vicstime_for_no_data);
        }
        // The Calendar is the only argument given to the resource's format pattern.
        return String.format(context.getString(R.string.traffic_vicstime_format), vicsTime);
    }
}
