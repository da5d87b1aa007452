/*
 * Draws a horizontal time gauge for the rainfall display and lets the user pick one of eighteen
 * time steps by touch, from one hour before to six hours after the current time. The constructor
 * loads sizes, colors, label strings and the thumb bitmap from resources, builds the fixed step
 * table and selects the current-time step. Each layout turns the view width into an x position for
 * every step. onDraw paints the track and the selection from those positions. Touches map an x
 * coordinate back to a step index and report that step's rainfall time to the listener.
 */
package com.sysazo.map.mapparts.widget.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.local.navitimetruck.R;

/**
 * 降水量表示のゲージ情報
 */
public class RainfallTimeGageView extends View {

    /**
     * LINE steps are the four labelled anchors and get no dot; POINT steps are drawn as small
     * dots.
     */
    private enum GageType {
        LINE,
        POINT
    }

    /**
     * Offset of each step from the current time in minutes, negative for the past; steps are ten
     * minutes apart up to one hour ahead, then one hour apart.
     */
    public enum GageTime {
        ONE_HOUR_BEFORE(-60),
        FIFTY_MINUTES_BEFORE(-50),
        FOURTY_MINUTES_BEFORE(-40),
        THIRTY_MINUTES_BEFORE(-30),
        TWENTY_MINUTES_BEFORE(-20),
        TEN_MINUTES_BEFORE(-10),
        CURRENT_TIME(0),
        TEN_MINUTES_AFTER(10),
        TWENTY_MINUTES_AFTER(20),
        THIRTY_MINUTES_AFTER(30),
        FOURTY_MINUTES_AFTER(40),
        FIFTY_MINUTES_AFTER(50),
        ONE_HOUR_AFTER(60),
        TWO_HOUR_AFTER(120),
        THREE_HOUR_AFTER(180),
        FOR_HOUR_AFTER(240),
        FIVE_HOUR_AFTER(300),
        SIX_HOUR_AFTER(360);

        public final int time;

        GageTime(final int time) {
            this.time = time;
        }
    }

    /**
     * One gauge step: its x pixel position (0 until the first layout), how it is drawn, and the
     * rainfall time reported when it is chosen.
     */
    public static class GageInfo {
        int position;
        GageType type;
        GageTime time;
        NTMapDataType.NTRainfallTime rainfallTime;

        public GageInfo(final int pos, final GageType type, final GageTime time, final NTMapDataType.NTRainfallTime rainfallTime) {
            this.position = pos;
            this.type = type;
            this.time = time;
            this.rainfallTime = rainfallTime;
        }
    }

    /**
     * Units the usable width is split into; the gaps in initPosition add up to exactly this count
     * (2+1+1+1+1+3+3+1+1+1+1+2+2+1+1+1+2 = 25).
     */
    private static final int MAX_GAGE_DIVIDER_COUNT = 25;

    private Paint mSeekBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap mSeekThumbBmp;

    // Gage Parameter
    private int mGageIndex;
    private int mGageMarginLeft;
    private int mGageMarginRight;
    private int mGageWidth;
    private int mGageLineLength;
    private int mGageTextSize;
    private int mGagePointMargin;
    private int mGagePointRadius;
    private int mGageTextTopMargin;

    private int mSeekBarTopMargin;
    private int mSeekBarHeight;

    /**
     * Kept in ascending position order, which getGageIndex relies on; mGageIndex must stay within
     * 0 to 17 because onDraw indexes this array with it directly.
     */
    private GageInfo[] mGageList = new GageInfo[18];

    // Gage Time Label Text
    private String mBeforeOneHour;
    private String mCurrentTime;
    private String mOneHour;
    private String mSixHour;

    /**
     * While this is null, touches do not change the selection.
     */
    private OnRainfallTimeGageChangeListener mOnRainfallTimeGageChangeListener;

    private final Context context;

    public interface OnRainfallTimeGageChangeListener {
        void onUpdateGage(NTMapDataType.NTRainfallTime time);
    }

    public RainfallTimeGageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Decoded once here because every frame reads the thumb's width and height, which also set
        // the vertical placement of dots and labels.
        if (mSeekThumbBmp == null) {
            mSeekThumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_rainfall_seekbar_progress);
        }

        mGageTextSize = (int) getResources().getDimension(R.dimen.text_size_small);

        mScalePaint.setStrokeWidth(getResources().getDimension(R.dimen.map_rainfal_gage_line_stroke_width));
        mScalePaint.setColor(getResources().getColor(android.R.color.white));

        mLabelPaint.setTextSize(mGageTextSize);
        mLabelPaint.setColor(getResources().getColor(android.R.color.white));

        mGageLineLength = (int) getResources().getDimension(R.dimen.map_rainfall_gage_line_length);
        mGagePointMargin = (int) getResources().getDimension(R.dimen.map_rainfall_gage_point_margin);
        mGagePointRadius = (int) getResources().getDimension(R.dimen.map_rainfall_gage_point_radius);

        mBeforeOneHour = getResources().getString(R.string.map_rainfall_time_before_one_hour);
        mCurrentTime = getResources().getString(R.string.map_rainfall_time_current_time);
        mOneHour = getResources().getString(R.string.map_rainfall_time_after_one_hour);
        mSixHour = getResources().getString(R.string.map_rainfall_time_after_six_hour);

        // Gage Parameter
        mGageMarginLeft = (int) getResources().getDimension(R.dimen.map_rainfall_gage_margine_left);
        mGageMarginRight = (int) getResources().getDimension(R.dimen.map_rainfall_gage_margine_right);
        mGageTextTopMargin = (int) getResources().getDimension(R.dimen.map_rainfall_gage_text_top_margin);

        mSeekBarTopMargin = (int) getResources().getDimension(R.dimen.map_rainfall_seek_bar_top_margin);
        mSeekBarHeight = (int) getResources().getDimension(R.dimen.map_rainfall_seek_bar_height);

        // The table must exist before setDefaultGageIndex searches it; the current-time step ends
        // up at index 6.
        createGageList();
        setDefaultGageIndex();
    }

    /**
     * Every entry starts at position 0; initPosition fills in real x positions during layout.
     * Entries 0, 6, 12 and 17 are the LINE anchors that onDraw labels.
     */
    private void createGageList() {
        mGageList[0] = new GageInfo(0, GageType.LINE, GageTime.ONE_HOUR_BEFORE, NTMapDataType.NTRainfallTime.ONE_HOUR_BEFORE);
        mGageList[1] = new GageInfo(0, GageType.POINT, GageTime.FIFTY_MINUTES_BEFORE, NTMapDataType.NTRainfallTime.FIFTY_MINUTES_BEFORE);
        mGageList[2] = new GageInfo(0, GageType.POINT, GageTime.FOURTY_MINUTES_BEFORE, NTMapDataType.NTRainfallTime.FORTY_MINUTES_BEFORE);
        mGageList[3] = new GageInfo(0, GageType.POINT, GageTime.THIRTY_MINUTES_BEFORE, NTMapDataType.NTRainfallTime.THIRTY_MINUTES_BEFORE);
        mGageList[4] = new GageInfo(0, GageType.POINT, GageTime.TWENTY_MINUTES_BEFORE, NTMapDataType.NTRainfallTime.TWENTY_MINUTES_BEFORE);
        mGageList[5] = new GageInfo(0, GageType.POINT, GageTime.TEN_MINUTES_BEFORE, NTMapDataType.NTRainfallTime.TEN_MINUTES_BEFORE);
        mGageList[6] = new GageInfo(0, GageType.LINE, GageTime.CURRENT_TIME, NTMapDataType.NTRainfallTime.CURRENT_TIME);
        mGageList[7] = new GageInfo(0, GageType.POINT, GageTime.TEN_MINUTES_AFTER, NTMapDataType.NTRainfallTime.TEN_MINUTES_AFTER);
        mGageList[8] = new GageInfo(0, GageType.POINT, GageTime.TWENTY_MINUTES_AFTER, NTMapDataType.NTRainfallTime.TWENTY_MINUTES_AFTER);
        mGageList[9] = new GageInfo(0, GageType.POINT, GageTime.THIRTY_MINUTES_AFTER, NTMapDataType.NTRainfallTime.THIRTY_MINUTES_AFTER);
        mGageList[10] = new GageInfo(0, GageType.POINT, GageTime.FOURTY_MINUTES_AFTER, NTMapDataType.NTRainfallTime.FORTY_MINUTES_AFTER);
        mGageList[11] = new GageInfo(0, GageType.POINT, GageTime.FIFTY_MINUTES_AFTER, NTMapDataType.NTRainfallTime.FIFTY_MINUTES_AFTER);
        mGageList[12] = new GageInfo(0, GageType.LINE, GageTime.ONE_HOUR_AFTER, NTMapDataType.NTRainfallTime.ONE_HOUR_AFTER);
        mGageList[13] = new GageInfo(0, GageType.POINT, GageTime.TWO_HOUR_AFTER, NTMapDataType.NTRainfallTime.TWO_HOUR_AFTER);
        mGageList[14] = new GageInfo(0, GageType.POINT, GageTime.THREE_HOUR_AFTER, NTMapDataType.NTRainfallTime.THREE_HOUR_AFTER);
        mGageList[15] = new GageInfo(0, GageType.POINT, GageTime.FOR_HOUR_AFTER, NTMapDataType.NTRainfallTime.FOUR_HOUR_AFTER);
        mGageList[16] = new GageInfo(0, GageType.POINT, GageTime.FIVE_HOUR_AFTER, NTMapDataType.NTRainfallTime.FIVE_HOUR_AFTER);
        mGageList[17] = new GageInfo(0, GageType.LINE, GageTime.SIX_HOUR_AFTER, NTMapDataType.NTRainfallTime.SIX_HOUR_AFTER);
    }

    /**
     * Centers the text on posX by shifting it left by half its measured width; the baseline is the
     * point margin plus half the text size below the thumb's vertical middle.
     */
    private void drawCenterLabel(Canvas canvas, String label, int posX) {
        float textWidth = mLabelPaint.measureText(label);
        canvas.drawText(label, posX - (textWidth / 2), mSeekBarTopMargin + mSeekThumbBmp.getHeight() / 2 + mGagePointMargin + (mGageTextSize / 2), mLabelPaint);
    }

    /**
     * @param pos
     * @return Current Gage Index
     */
    private int getGageIndex(int pos) {
        // Starting at 0 makes a touch left of the first step select the first step.
        int returnVal = 0;
        // Keeps the last step at or left of pos and stops at the first one to its right. Example:
        // positions 30, 70, 90 and pos 80 give index 1. Before the first layout all positions are
        // 0, so any non-negative pos gives 17.
        for (int index = 0; index < mGageList.length; index++) {
            if (pos >= mGageList[index].position) {
                returnVal = index;
            } else {
                break;
            }
        }

        return returnVal;
    }

    /**
     * Uses a whole-pixel unit of mGageWidth / 25: one unit between dots, two next to anchors 0, 12
     * and 17, three on each side of anchor 6. Example: width 510 and left margin 30 give unit 20
     * and positions 30, 70, 90 up to 530, leaving the 10-pixel remainder unused.
     */
    private void initPosition() {
        int inc = mGageMarginLeft;

        int unitWidth = mGageWidth / MAX_GAGE_DIVIDER_COUNT;

        mGageList[0].position = inc;
        mGageList[1].position = mGageList[0].position + unitWidth * 2;
        mGageList[2].position = mGageList[1].position + unitWidth;
        mGageList[3].position = mGageList[2].position + unitWidth;
        mGageList[4].position = mGageList[3].position + unitWidth;
        mGageList[5].position = mGageList[4].position + unitWidth;
        mGageList[6].position = mGageList[5].position + unitWidth * 3;
        mGageList[7].position = mGageList[6].position + unitWidth * 3;
        mGageList[8].position = mGageList[7].position + unitWidth;
        mGageList[9].position = mGageList[8].position + unitWidth;
        mGageList[10].position = mGageList[9].position + unitWidth;
        mGageList[11].position = mGageList[10].position + unitWidth;
        mGageList[12].position = mGageList[11].position + unitWidth * 2;
        mGageList[13].position = mGageList[12].position + unitWidth * 2;
        mGageList[14].position = mGageList[13].position + unitWidth;
        mGageList[15].position = mGageList[14].position + unitWidth;
        mGageList[16].position = mGageList[15].position + unitWidth;
        mGageList[17].position = mGageList[16].position + unitWidth * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dot's bottom edge sits at the text size plus the thumb height from the top.
        for (GageInfo gageInfo : mGageList) {
            if (gageInfo.type == GageType.POINT) {
                canvas.drawCircle(gageInfo.position, (mGageTextSize + mSeekThumbBmp.getHeight()) - mGagePointRadius, mGagePointRadius, mScalePaint);
            }
        }

        drawCenterLabel(canvas, mBeforeOneHour, mGageList[0].position);
        drawCenterLabel(canvas, mCurrentTime, mGageList[6].position);
        drawCenterLabel(canvas, mOneHour, mGageList[12].position);
        drawCenterLabel(canvas, mSixHour, mGageList[17].position);

        try {
            // Draw order matters: the full track first, then the selected color from the first
            // step to the selected one, then the thumb scaled into a rect centred on the selected
            // step and the track's middle.
            Rect rect = new Rect(mGageList[0].position, mSeekBarTopMargin, mGageList[mGageList.length - 1].position, mSeekBarTopMargin + mSeekBarHeight);
            mSeekBarPaint.setColor(getResources().getColor(R.color.map_rainfall_seekbar_normal));
            canvas.drawRect(rect, mSeekBarPaint);

            rect = new Rect(mGageList[0].position, mSeekBarTopMargin, mGageList[mGageIndex].position, mSeekBarTopMargin + mSeekBarHeight);
            mSeekBarPaint.setColor(getResources().getColor(R.color.map_rainfall_seekbar_select));
            canvas.drawRect(rect, mSeekBarPaint);

            rect = new Rect(mGageList[mGageIndex].position - mSeekThumbBmp.getWidth() / 2, mSeekBarHeight / 2 + mSeekBarTopMargin - mSeekThumbBmp.getHeight() / 2, mGageList[mGageIndex].position + mSeekThumbBmp.getWidth() / 2, mSeekBarTopMargin + mSeekBarHeight / 2 + mSeekThumbBmp.getHeight() / 2);
            canvas.drawBitmap(mSeekThumbBmp, null, rect, null);
        } catch (Exception e) {
            // 描画時の例外は無視する
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Positions depend on the current width, so each layout recomputes them.
        mGageWidth = getWidth() - mGageMarginLeft - mGageMarginRight;
        initPosition();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int touchX = (int) event.getX();
        int currentIndex = mGageIndex;
        int updateGageIndex = getGageIndex(touchX);
        switch (event.getAction()) {
            // A press selects the step under the finger at once; returning true keeps the move and
            // up events coming to this view.
            case MotionEvent.ACTION_DOWN: {
                if (mOnRainfallTimeGageChangeListener != null) {
                    setGageIndex(updateGageIndex);
                    mOnRainfallTimeGageChangeListener.onUpdateGage(mGageList[mGageIndex].rainfallTime);
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // The listener hears only when the finger crosses into a different step, so
                // dragging within one step sends nothing.
                if (currentIndex != updateGageIndex) {
                    if (mOnRainfallTimeGageChangeListener != null) {
                        setGageIndex(updateGageIndex);
                        mOnRainfallTimeGageChangeListener.onUpdateGage(mGageList[mGageIndex].rainfallTime);
                    }
                }

                // With no break, a move continues into the return true below.
                invalidate();
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                return true;
            }
            // Other actions redraw and go to the default View handling.
            default: {
                invalidate();
                return super.onTouchEvent(event);
            }
        }
    }

    /**
     * ゲージのデフォルトIndexを設定
     */
    public void setDefaultGageIndex() {
        // Selects the CURRENT_TIME entry, index 6 in the table from createGageList, without
        // redrawing or notifying the listener.
        for (int index = 0; index < mGageList.length; index++) {
            if (mGageList[index].time == GageTime.CURRENT_TIME) {
                mGageIndex = index;
                break;
            }
        }
    }

    /**
     * ゲージのIndexを更新
     *
     * @param index
     */
    public void setGageIndex(int index) {
        // No range check and no redraw here; callers pass 0 to 17 and invalidate themselves when
        // needed.
        mGageIndex = index;
    }

    public void setOnRainfallTimeGageChangeListener(OnRainfallTimeGageChangeListener listener) {
        mOnRainfallTimeGageChangeListener = listener;
    }

    /**
     * A value not in the table, including null, falls back to the current-time step; like the int
     * overload it neither redraws nor notifies.
     */
    public void setGageIndex(NTMapDataType.NTRainfallTime rainfallTime) {
        for (int index = 0; index < mGageList.length; index++) {
            if (mGageList[index].rainfallTime == rainfallTime) {
                mGageIndex = index;
                return;
            }
        }
        setDefaultGageIndex();
    }

}
