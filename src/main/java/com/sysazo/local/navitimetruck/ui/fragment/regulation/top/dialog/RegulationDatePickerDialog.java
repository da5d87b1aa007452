/*
 * Date picker for regulation info that only passes on a date between now and three months ahead.
 * newInstance builds the dialog with its own Set and Cancel buttons. showDialog then stores the
 * listener and the allowed range in static fields, applies the range to the picker and shows it.
 * When Set is tapped, the chosen date is checked against the stored range. A toast is shown if the
 * date is out of range; otherwise the listener receives the date. The range fields are cleared
 * after every check, and because the state is static it is shared by all instances, so showDialog
 * must run before Set is tapped.
 */
package com.sysazo.local.navitimetruck.ui.fragment.regulation.top.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.DatePicker;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;

import java.util.Calendar;

/**
 * 取締情報の日付選択ダイアログ。
 */
public class RegulationDatePickerDialog extends DatePickerDialog {

    /**
     * Static, so the listener set by the last showDialog call is the one used by any instance.
     */
    private static RegulationDateSetListener mListener;

    /**
     * Lower bound for the check in onDateSet, set by showDialog and reset to null after each
     * check.
     */
    private static Calendar mMinCal;
    private static Calendar mMaxCal;

    public interface RegulationDateSetListener {

        /**
         * 日付が選択された際に呼ばれます。
         *
         * @param calendar 選択された日付
         */
        void onDateSet(Calendar calendar);
    }

    public RegulationDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
    }

    /**
     * Starts the picker on today's date.
     */
    public static RegulationDatePickerDialog newInstance(Context context) {
        final Calendar cal = Calendar.getInstance();
        return newInstance(context, cal);
    }

    /**
     * 取締情報の日付選択ダイアログを生成します。
     *
     * @param context  コンテキスト
     * @param calendar 日付設定
     * @return ダイアログ
     */
    public static RegulationDatePickerDialog newInstance(Context context, Calendar calendar) {
        final int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, the same as DatePickerDialog expects, so the value is
        // passed on without change.
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        // No platform listener is given; the positive button set below handles the chosen date
        // instead.
        final RegulationDatePickerDialog dialog = new RegulationDatePickerDialog(context, null, year, month, day);

        final Resources resources = context.getResources();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.common_text_set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Reads the picker's current year, month and day when Set is tapped and runs the
                // range check.
                handleDateSet(context, dialog.getDatePicker());
            }
        });
        // Cancel does nothing beyond the dialog's own dismissal, so no listener is called.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.common_text_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Nothing
            }
        });

        return dialog;
    }

    static void handleDateSet(Context context, DatePicker datePicker) {
        onDateSet(context, datePicker);
    }

    /**
     * 選択された日付が過去または上限3か月を超えている場合メッセージを表示します.
     */
    private static void onDateSet(Context context, DatePicker datePicker) {
        final Calendar targetCal = Calendar.getInstance();
        // set(year, month, day) keeps the current time of day, so a date picked today compares as
        // slightly later than a lower bound taken a few seconds earlier.
        targetCal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

        // A date earlier than the stored lower bound gets a toast saying the date must be today or
        // later, and no listener call.
        if (targetCal.before(mMinCal)) {
            // 現在時刻より以前の場合
            TruckToast.show(context,
                    context.getString(R.string.regulation_top_setting_date_annotation_present_to_future),
                    TruckToast.Duration.LENGTH_SHORT);
            mMinCal = null;
            mMaxCal = null;
        } else if (targetCal.after(mMaxCal)) {
            // 入力した日時が上限より先の場合
            TruckToast.show(context,
                    context.getString(R.string.regulation_top_setting_date_annotation_more_futrue),
                    TruckToast.Duration.LENGTH_SHORT);
            mMinCal = null;
            mMaxCal = null;
        } else {
            // The bounds are cleared in each branch, so a later check works only after showDialog
            // stores them again.
            mMinCal = null;
            mMaxCal = null;
            if (mListener != null) {
                mListener.onDateSet(targetCal);
            }
        }
    }

    /**
     * 変更用の日付設定ダイアログを表示します.
     */
    public void showDialog(RegulationDateSetListener listener) {
        mListener = listener;
        // 選択日の設定(現在時間)
        mMinCal = Calendar.getInstance();
        // The lower bound is moved 10 seconds back, so today still passes the check even though
        // the picked time of day is the current moment.
        mMinCal.add(Calendar.SECOND, -10);
        getDatePicker().setMinDate(mMinCal.getTimeInMillis());

        // 選択可能日の設定(最大日付は3ヶ月先)
        Calendar maxDate = Calendar.getInstance();
        // Calendar.add clamps the day to the length of the month; for example, Nov 30 plus 3
        // months gives the last day of February.
        maxDate.add(Calendar.MONTH, 3);
        getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        // mMaxCal points to the same object as maxDate, so the day added below also moves mMaxCal.
        // The picker keeps the earlier millisecond value.
        mMaxCal = maxDate;
        // 上限判定用に1日進める
        maxDate.add(Calendar.DAY_OF_MONTH, 1);

        // カレンダービューを非表示にする
        getDatePicker().setCalendarViewShown(false);
        show();
    }
}
