// Stand-in for material-calendarview 2.x MaterialCalendarView (2.x is JitPack-only, 1.4.x needs the
// old support library): a month grid with a title and previous/next arrows, one selected day,
// minimum/maximum dates, day decorators and a date-selected listener.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import calendar.format.TitleFormatter;

public class MaterialCalendarView extends LinearLayout {

    public static final int SHOW_NONE = 0;
    public static final int SHOW_OTHER_MONTHS = 1;
    public static final int SHOW_OUT_OF_RANGE = 2;

    private final TextView title;
    private final ImageButton previous;
    private final ImageButton next;
    private final GridLayout grid;
    private final List<DayViewDecorator> decorators = new ArrayList<>();

    private CalendarDay currentMonth = CalendarDay.from(LocalDate.now().withDayOfMonth(1));
    private CalendarDay selectedDate;
    private CalendarDay minimumDate;
    private CalendarDay maximumDate;
    private TitleFormatter titleFormatter;
    private OnDateSelectedListener dateSelectedListener;
    private int dateTextAppearance;
    private int weekDayTextAppearance;
    private int selectionColor = Color.GRAY;
    private int showOtherDates = SHOW_NONE;
    private int titleAnimationOrientation;
    private boolean allowClickDaysOutsideCurrentMonth = true;

    /**
     * The only constructor takes a Context, so this view cannot be inflated from layout XML as the
     * library's can.
     */
    public MaterialCalendarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        previous = new ImageButton(context);
        next = new ImageButton(context);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        header.addView(previous);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(next);
        addView(header);
        grid = new GridLayout(context);
        grid.setColumnCount(7);
        addView(grid);
        previous.setOnClickListener(v -> showMonth(currentMonth.getDate().minusMonths(1)));
        next.setOnClickListener(v -> showMonth(currentMonth.getDate().plusMonths(1)));
        render();
    }

    public void setDateTextAppearance(int resId) {
        dateTextAppearance = resId;
        render();
    }

    public void setWeekDayTextAppearance(int resId) {
        weekDayTextAppearance = resId;
        render();
    }

    public void setHeaderTextAppearance(int resId) {
        TextViewCompat.setTextAppearance(title, resId);
    }

    public void setLeftArrow(int resId) {
        previous.setImageResource(resId);
    }

    public void setRightArrow(int resId) {
        next.setImageResource(resId);
    }

    public void setAllowClickDaysOutsideCurrentMonth(boolean enabled) {
        allowClickDaysOutsideCurrentMonth = enabled;
    }

    public int getTitleAnimationOrientation() {
        return titleAnimationOrientation;
    }

    public void setTitleAnimationOrientation(int orientation) {
        titleAnimationOrientation = orientation;
    }

    public int getSelectionColor() {
        return selectionColor;
    }

    public void setSelectionColor(int color) {
        selectionColor = color;
        render();
    }

    public int getShowOtherDates() {
        return showOtherDates;
    }

    public void setShowOtherDates(int showOtherDates) {
        this.showOtherDates = showOtherDates;
        render();
    }

    public void setTitleFormatter(TitleFormatter formatter) {
        titleFormatter = formatter;
        render();
    }

    public void setSelectedDate(CalendarDay date) {
        selectedDate = date;
        render();
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    public CalendarDay getMinimumDate() {
        return minimumDate;
    }

    public CalendarDay getMaximumDate() {
        return maximumDate;
    }

    /** Shows the month of the given day. */
    public void setCurrentDate(CalendarDay day, boolean useSmoothScroll) {
        // useSmoothScroll is ignored: the grid is rebuilt at once instead of paging to the month
        // as the library does.
        if (day != null) {
            showMonth(day.getDate());
        }
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        render();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateSelectedListener = listener;
    }

    public State state() {
        return new State();
    }

    /** The calendar's range settings. */
    public class State {
        public StateBuilder edit() {
            return new StateBuilder(minimumDate, maximumDate);
        }
    }

    /** Range settings that take effect at commit(). */
    public class StateBuilder {
        private CalendarDay minimum;
        private CalendarDay maximum;

        StateBuilder(CalendarDay minimum, CalendarDay maximum) {
            this.minimum = minimum;
            this.maximum = maximum;
        }

        public StateBuilder setMinimumDate(CalendarDay day) {
            minimum = day;
            return this;
        }

        public StateBuilder setMaximumDate(CalendarDay day) {
            maximum = day;
            return this;
        }

        public void commit() {
            minimumDate = minimum;
            maximumDate = maximum;
            if (selectedDate != null && !selectedDate.isInRange(minimumDate, maximumDate)) {
                selectedDate = null;
            }
            render();
        }
    }

    private void showMonth(LocalDate anyDayOfMonth) {
        currentMonth = CalendarDay.from(anyDayOfMonth.withDayOfMonth(1));
        render();
    }

    /** A tap on a day: selects it (if in range) and tells the listener. */
    void onDayClicked(CalendarDay day) {
        if (!day.isInRange(minimumDate, maximumDate)) {
            return;
        }
        if (!allowClickDaysOutsideCurrentMonth && day.getMonth() != currentMonth.getMonth()) {
            return;
        }
        // The shown month stays put when a day from a neighbouring month is tapped; the library
        // pages to that month.
        selectedDate = day;
        render();
        if (dateSelectedListener != null) {
            dateSelectedListener.onDateSelected(this, day, true);
        }
    }

    private void render() {
        if (grid == null) {
            return;
        }
        // With no formatter the title is the year, a slash and the month number; the library's
        // default formatter spells out the month name.
        title.setText(titleFormatter != null ? titleFormatter.format(currentMonth)
                : currentMonth.getYear() + "/" + currentMonth.getMonth());
        grid.removeAllViews();
        LocalDate first = currentMonth.getDate();
        for (int i = 0; i < 7; i++) {
            TextView weekDay = new TextView(getContext());
            if (weekDayTextAppearance != 0) TextViewCompat.setTextAppearance(weekDay, weekDayTextAppearance);
            weekDay.setGravity(Gravity.CENTER);
            weekDay.setText(DayOfWeek.SUNDAY.plus(i).getDisplayName(TextStyle.SHORT, Locale.getDefault()));
            grid.addView(weekDay, cellParams());
        }
        // Weeks always start on Sunday, where the library lets the first weekday be set: getValue
        // runs from Monday 1 to Sunday 7, so a month starting on Wednesday (3) starts the grid 3
        // days back, and one starting on Sunday (7 % 7 = 0) starts on its first day.
        LocalDate start = first.minusDays(first.getDayOfWeek().getValue() % 7);
        for (int i = 0; i < 42; i++) {
            LocalDate date = start.plusDays(i);
            CalendarDay day = CalendarDay.from(date);
            boolean inMonth = date.getMonthValue() == first.getMonthValue();
            boolean inRange = day.isInRange(minimumDate, maximumDate);
            TextView cell = new TextView(getContext());
            if (dateTextAppearance != 0) TextViewCompat.setTextAppearance(cell, dateTextAppearance);
            cell.setGravity(Gravity.CENTER);
            boolean visible = inMonth && (inRange || (showOtherDates & SHOW_OUT_OF_RANGE) != 0)
                    || !inMonth && (showOtherDates & SHOW_OTHER_MONTHS) != 0;
            if (visible) {
                DayViewFacade facade = new DayViewFacade();
                for (DayViewDecorator decorator : decorators) {
                    if (decorator.shouldDecorate(day)) {
                        decorator.decorate(facade);
                    }
                }
                SpannableString text = new SpannableString(String.valueOf(date.getDayOfMonth()));
                for (Object span : facade.spans) {
                    text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                cell.setText(text);
                Drawable background = facade.background;
                // The selected day gets a flat fill over its whole cell in place of any decorator
                // background, where the library draws a round selector.
                if (day.equals(selectedDate)) {
                    cell.setBackgroundColor(selectionColor);
                } else if (background != null) {
                    cell.setBackground(background);
                }
                cell.setOnClickListener(v -> onDayClicked(day));
            }
            grid.addView(cell, cellParams());
        }
    }

    private GridLayout.LayoutParams cellParams() {
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        params.width = 0;
        return params;
    }
}
