/*
 * Draws a distance-scale bracket, a horizontal line with short upward ticks at both ends, centred
 * in the view and sized from the ScaleInfo given to setScaleInfo; nothing is drawn until one is
 * set.
 */
package com.sysazo.map.mapparts.widget.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.sysazo.components.map3.type.ScaleInfo;

public class ScaleIndicatorView extends View {

    /** デフォルトの色. */
    private static final int DEFAULT_COLOR = Color.WHITE;

    /** デフォルトの縦線の長さ. */
    private static final int DEFAULT_SIDE_HEIGHT = 5;

    /** デフォルトの線の太さ. */
    private static final int DEFAULT_STROKE_WIDTH = 1;

    /** デフォルトのマージン. */
    private static final int DEFAULT_MARGIN = 3;

    private final Paint mPaint;
    private final Path mPath;

    /**
     * Converted from dp to whole pixels; these initializers run before the constructor body, so
     * createPaint already sees the scaled stroke width.
     */
    private int mSideHeight = (int) (DEFAULT_SIDE_HEIGHT * getResources().getDisplayMetrics().density);
    private int mStrokeWidth = (int) (DEFAULT_STROKE_WIDTH * getResources().getDisplayMetrics().density);
    private int mMargin = (int) (DEFAULT_MARGIN * getResources().getDisplayMetrics().density);

    private ScaleInfo mScaleInfo;

    public ScaleIndicatorView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mPaint = createPaint();
        mPath = new Path();
    }

    private Paint createPaint() {
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(DEFAULT_COLOR);
        paint.setStrokeWidth(mStrokeWidth);

        return paint;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (mScaleInfo == null) {
            return;
        }
        float realDistance = mScaleInfo.getScaleWidth();
        float centerX = (getRight() - getLeft()) / 2;
        // The margin comes off both ends, so the bracket spans the scale width minus two margins.
        // Example: view width 200, scale width 100 and margin 6 give startX 56 and endX 144.
        float startX = centerX - (realDistance / 2) + mMargin;
        float endX = centerX + (realDistance / 2) - mMargin;
        float endY = getHeight() - mMargin;
        float startY = endY - mSideHeight;

        // The path is reused across frames, so it is reset before each redraw.
        mPath.reset();
        mPath.moveTo(startX, startY);
        mPath.lineTo(startX, endY);
        mPath.lineTo(endX, endY);
        mPath.lineTo(endX, startY);

        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 表示する距離情報を設定.
     *
     * @param scaleInfo 表示する距離情報
     */
    public void setScaleInfo(final ScaleInfo scaleInfo) {
        mScaleInfo = scaleInfo;
        invalidate();
    }


}
