/*
 * Defines analytics events as an event name plus an ordered list of key-value pairs that
 * FirebaseEventLogger turns into a Bundle. Each nested subclass sets both in its constructor,
 * storing strings, booleans and longs; the logger turns booleans into the strings true or false.
 */
package com.sysazo.firebase.common.analytics;

import androidx.core.util.Pair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class AnalyticsEvent {

    String eventName;
    /**
     * Values use a wildcard type; only String, Boolean, Long and Double values reach the logged
     * bundle, and values of any other type are not added.
     */
    List<Pair<String, ?>> params = new ArrayList<>();

    public static class AppOpenEvent extends AnalyticsEvent {

        public AppOpenEvent() {
            // The 10-character yyyyMMddHH text, formatted in the device's default locale, is split
            // at index 8: the first eight digits become the day as one long, the last two the hour
            // from 0 to 23, so 09 parses to 9.
            String date = new SimpleDateFormat("yyyyMMddHH", Locale.getDefault()).format(new Date());
            eventName = "app_open";
            params.add(Pair.create("date", Long.parseLong(date.substring(0, 8))));
            params.add(Pair.create("hour", Long.parseLong(date.substring(8))));
        }
    }

    public static class InfoChangeEvent extends AnalyticsEvent {
        public InfoChangeEvent(String new_info) {
            eventName = TruckAnalyticsEvent.ListingAds.INFO_CHANGE.getEvent();
            params.add(Pair.create("info", new_info));
        }
    }

    public static class LastLocationEvent extends AnalyticsEvent {
        public LastLocationEvent(String prefecture, String city) {
            eventName = TruckAnalyticsEvent.ListingAds.LAST_LOCATION.getEvent();
            params.add(Pair.create("prefectures", prefecture));
            params.add(Pair.create("city", city));
        }
    }

    public static class PushAllowedEvent extends AnalyticsEvent {
        public PushAllowedEvent(boolean allowed) {
            eventName = TruckAnalyticsEvent.ListingAds.PUSH_ALLOWED_SETTING.getEvent();
            params.add(Pair.create("enabled", allowed));
        }
    }

    public static class MileageRegisterEvent extends AnalyticsEvent {
        public MileageRegisterEvent(boolean isSuccess) {
            eventName = TruckAnalyticsEvent.ListingAds.MILEAGE_REGISTER.getEvent();
            params.add(Pair.create("completed", isSuccess));
        }
    }

    public static class MileageUpdateEvent extends AnalyticsEvent {
        public MileageUpdateEvent(long points) {
            eventName = TruckAnalyticsEvent.ListingAds.MILEAGE_UPDATE.getEvent();
            params.add(Pair.create("points", points));
        }
    }
}
