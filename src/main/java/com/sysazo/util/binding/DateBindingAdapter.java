package com.sysazo.util.binding;

import android.widget.TextView;

import com.sysazo.util.DateUtils;

import java.util.Date;

/**
 * Shows a bound date as the app's Japanese date with the day of the week; no date shows nothing.
 */
public final class DateBindingAdapter {

    private DateBindingAdapter() {
    }

    public static void setDate(TextView view, Date date) {
        view.setText(date == null ? "" : DateUtils.formatDate(date, DateUtils.DateFormat.DATE_JAPANESE));
    }
}
