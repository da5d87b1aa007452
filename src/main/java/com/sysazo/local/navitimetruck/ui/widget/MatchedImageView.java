/*
 * Draws one bitmap at a single scale, keeping its aspect ratio and centring it. The bitmap is
 * fitted to the view's width, to its height, or to whichever of the two gives the larger scale.
 * setImage() stores the bitmap and requests a redraw, and onDraw() works out the target rectangle
 * each time from the current view and bitmap sizes.
 */
package com.sysazo.local.navitimetruck.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.sysazo.local.navitimetruck.AppStyleables;

/**
 * 画像を個別に設定可能なView
 * 縦横比を保ったまま幅または高さに合わせて画像を中央に描画する
 */
public class MatchedImageView extends View {

    /**
     * Values of the match type attribute; MATCH_FULL picks the horizontal or vertical fit on each
     * draw.
     */
    private static final int MATCH_FULL = 0;
    private static final int MATCH_HORIZONTAL = 1;
    private static final int MATCH_VERTICAL = 2;

    private Bitmap mBitmap;
    /**
     * Kept when no attributes are given; when attributes are given, a missing value reads as
     * MATCH_FULL.
     */
    private int mMatchType = MATCH_HORIZONTAL;
    private Paint mPaint = new Paint();

    public MatchedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MatchedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.MatchedImageView);
        mMatchType = typedArray.getInt(0, MATCH_FULL);
        typedArray.recycle();

        mPaint.setFilterBitmap(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Bitmap bitmap = mBitmap;
        if (bitmap == null) {
            return;
        }

        // 描画範囲
        float spaceWidth = getWidth();
        float spaceHeight = getHeight();

        // 画像サイズ
        float imageWidth = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();

        // 描画範囲、画像サイズのいづれかが0以下の場合、処理終了
        if (spaceWidth <= 0 || spaceHeight <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }

        int matchType = mMatchType;

        // 全体一致の場合、拡大率の大きい方のサイズに合わせる
        if (matchType == MATCH_FULL) {
            // Picks the axis with the larger scale, so the image covers the whole view and
            // overflows on the other axis. Example: a 400x300 view and a 200x100 bitmap give
            // scales 2 and 3, so the height is matched, giving 600x300 shifted left by 100.
            matchType = ( (spaceWidth / imageWidth) < (spaceHeight / imageHeight)) ? MATCH_VERTICAL : MATCH_HORIZONTAL;
        }

        // 一致状態に応じた画像のサイズ、描画位置を算出する
        Rect drawRect = new Rect();

        // 高さに一致する場合
        if (matchType == MATCH_VERTICAL) {
            float matchedWidth = imageWidth * spaceHeight / imageHeight;
            drawRect.right = (int) matchedWidth;
            drawRect.bottom = (int) spaceHeight;
            // The offset is negative when the scaled width exceeds the view, which splits the
            // overflow evenly between both sides.
            drawRect.offset((int) ((spaceWidth / 2) - (matchedWidth / 2)), 0);

        }
        // 幅に一致する場合
        else {
            float matchedHeight = imageHeight * spaceWidth / imageWidth;
            drawRect.right = (int) spaceWidth;
            drawRect.bottom = (int) matchedHeight;
            drawRect.offset(0, (int) ((spaceHeight / 2) - (matchedHeight / 2)));
        }

        // 画像を描画する
        canvas.drawBitmap(bitmap, null, drawRect, mPaint);
    }

    /**
     * Passing null clears the image; onDraw then draws nothing.
     */
    public void setImage(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }
}
