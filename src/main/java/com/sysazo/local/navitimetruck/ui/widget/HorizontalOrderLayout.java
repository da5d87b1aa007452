/*
 * Arranges the visible children in a grid of equal cells, filled row by row, with as many columns
 * as fit the width and the whole block aligned left, right or centered. onMeasure fixes the cell
 * size, either the forced size from setChildSize or the largest natural child size, and remeasures
 * every visible child to exactly that size. For a zero or wrap-content height, it derives the
 * height from the row count. onLayout recomputes columns and rows from the final width through
 * calculateChildMatrixSize and places each child with calculateChildPosition. The cell size,
 * spacing and grid fields are state shared between these passes, so layout relies on a measure
 * having run first.
 */
package com.sysazo.local.navitimetruck.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 子ViewをActivityやFragmentのWidth上に中央寄せやその他オプションを与えることによって
 * 水平方向順に配置して表示させるレイアウトクラス。
 *
 */
public class HorizontalOrderLayout extends ViewGroup {

    public enum ChildGravity {
        LEFT, RIGHT, CENTER;
    }

    /**
     * Cell size used for every child; recomputed on each onMeasure and read by onLayout.
     */
    private int mMaxChildWidth = 0;
    private int mMaxChildHeight = 0;

    /**
     * Forced cell size. If either value is non-zero, both are used as given, so setting only a
     * width leaves a height of 0.
     */
    private int mChildWidthForce = 0;
    private int mChildHeightForce = 0;

    /**
     * Grid dimensions written by calculateChildMatrixSize; when it returns early they keep their
     * previous values.
     */
    private int mMaxColumnSize = 0;
    private int mMaxRowSize = 0;

    /**
     * Gaps between neighbouring cells only; none is added before the first or after the last cell
     * of a row or column.
     */
    private int mChildHorizontalSpace = 0;
    private int mChildVarticalSpace = 0;

    private ChildGravity mGravity = ChildGravity.CENTER;

    public HorizontalOrderLayout(Context context) {
        this(context, null);
    }

    public HorizontalOrderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalOrderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int availableWidth = r - l - (getPaddingLeft() + getPaddingRight());// 描写可能領域
        int i;
        int x;
        int y;
        int column;
        int row;

        final int childCount = getChildCount();

        // Each column needs the cell width plus one gap; cells of 200 with a 20 gap take 220 each.
        final int actualChildWidth = mMaxChildWidth + mChildHorizontalSpace;

        calculateChildMatrixSize(availableWidth, actualChildWidth);

        // A zero column or row count leaves every child where it was.
        if (mMaxRowSize == 0 || mMaxColumnSize == 0) {
            // childViewのサイズが描写可能領域のサイズより上回っているため、配置できない。
            // 処理を抜ける
            return;
        }

        // Example: 1000 available at 220 per column gives 4 columns; centered, the block is
        // 4*220-20 = 860 wide and starts at (1000-860)/2 = 70.
        final int baseHorizontalPos = calculateBaseHorizontalPosition(availableWidth, actualChildWidth);

        for (row = 0; row < mMaxRowSize; row++) {

            for (column = 0; column < mMaxColumnSize; column++) {
                // The index runs over visible children only, so a GONE child takes no cell.
                i = row * mMaxColumnSize + column;// 現在の子Viewの位置を算出

                if (i >= childCount) {
                    // childView数上限いっぱいいっぱい
                    break;
                }

                final View child = getVisibleChildAt(i);
                if (child != null) {
                    // Left and top padding are added here because the gravity offset is measured
                    // inside the padded area.
                    final Point position = calculateChildPosition(row, column, baseHorizontalPos + getPaddingLeft(), getPaddingTop());
                    x = position.x;
                    y = position.y;
                    child.layout(x, y, x + mMaxChildWidth, y + mMaxChildHeight);
                }
            }
        }
    }

    /**
     * Returns the child at the given position once GONE children are skipped, or null when fewer
     * visible children exist; for [A, B(GONE), C], index 1 gives C.
     */
    private View getVisibleChildAt(int index) {
        for (int j = 0; j < getChildCount(); j++) {
            final View child = getChildAt(j);
            if (child.getVisibility() != View.GONE && index-- == 0) {
                return child;
            }
        }
        return null;
    }

    private int calculateBaseHorizontalPosition(int availableWidth, int actualChildWidth) {
        int baseHorizontalPos;
        // The last column carries no trailing gap, hence the subtraction.
        final int maxRenderWidth = (mMaxColumnSize * actualChildWidth) - mChildHorizontalSpace;

        switch (mGravity) {
        case LEFT:
            baseHorizontalPos = 0;
            break;
        case RIGHT:
            baseHorizontalPos = availableWidth - maxRenderWidth;
            break;
        case CENTER:
        default:
            // Integer division drops an odd pixel, so with 141 spare the left gets 70 and the
            // right 71.
            baseHorizontalPos = (availableWidth - maxRenderWidth) / 2;
            break;
        }
        return baseHorizontalPos;
    }

    private void calculateChildMatrixSize(int availableWidth, int actualChildWidth) {
        // 描写領域に余裕があるかを計算
        final int childCount = getChildCount();
        // A zero width or zero cell size returns before dividing, leaving the previous grid values
        // in place.
        if (actualChildWidth == 0 || availableWidth == 0) {
            return;
        }

        int childNum = 0;

        for (int i = 0; i < childCount; i++) {
            final View child = this.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                childNum++;
            }
        }

        if (childNum == 0) {
            return;
        }

        // Columns are the whole number of cells that fit: 1000 / 220 = 4.
        mMaxColumnSize = availableWidth / actualChildWidth;

        if (mMaxColumnSize == 0) {
            // 余裕なし
            return;
        }

        // Rows are rounded up: 10 visible children in 4 columns give 2 full rows plus a partial
        // one, so 3 rows.
        mMaxRowSize = childNum / mMaxColumnSize;

        if (childNum % mMaxColumnSize != 0) {
            mMaxRowSize += 1;
        }
    }

    private Point calculateChildPosition(
            final int row, final int column,
            final int baseHorizontalPos,
            final int basePaddingPos) {

        final int x, y;
        // Cell origin: column 2 with base 70, cell 200 and gap 20 sits at 70 + 400 + 40 = 510.
        x = baseHorizontalPos + column * mMaxChildWidth + (column * mChildHorizontalSpace);
        y = basePaddingPos + row * mMaxChildHeight + (row * mChildVarticalSpace);

        return new Point(x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Variable value holding the largest width of any child
        // Variable value holding the largest height of any child

        mMaxChildWidth = 0;
        mMaxChildHeight = 0;

        final int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int availableHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The first pass uses UNSPECIFIED mode with the parent's size as a hint, so each child
        // reports its natural size for the cell computation.
        final int modifiedWidthMeasureSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.UNSPECIFIED);
        final int modifiedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.UNSPECIFIED);

        final int childCount = getChildCount();

        // Either forced dimension being non-zero skips natural measurement entirely.
        if (mChildWidthForce != 0 || mChildHeightForce != 0) {
            mMaxChildWidth = mChildWidthForce;
            mMaxChildHeight = mChildHeightForce;
        } else {
            for (int i = 0; i < childCount; i++) {
                final View child = this.getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    child.measure(modifiedWidthMeasureSpec, modifiedHeightMeasureSpec);
                    mMaxChildWidth = Math.max(mMaxChildWidth, child.getMeasuredWidth());
                    mMaxChildHeight = Math.max(mMaxChildHeight, child.getMeasuredHeight());
                }
            }
        }

        // In the second pass, each visible child is measured to exactly the cell size, matching
        // the rectangle onLayout gives it.
        final int childWidthSpec = MeasureSpec.makeMeasureSpec(mMaxChildWidth, MeasureSpec.EXACTLY);
        final int childHeightSpec = MeasureSpec.makeMeasureSpec(mMaxChildHeight, MeasureSpec.EXACTLY);

        int visibleCount = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = this.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.measure(childWidthSpec, childHeightSpec);
                visibleCount++;
            }
        }

        // For a zero height or a wrap-content height, the height is rows times (cell height +
        // gap), minus the last gap, plus vertical padding; 3 rows of 100 with a 10 gap give 320
        // plus padding.
        if (availableHeight == 0 || getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            calculateChildMatrixSize(availableWidth, mMaxChildWidth + mChildHorizontalSpace);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    ((mMaxChildHeight + mChildVarticalSpace) * mMaxRowSize) - mChildVarticalSpace + (getPaddingBottom() + getPaddingTop()),
                    MeasureSpec.EXACTLY);
        }

        // A wrap-content width takes the columns the rows above are counted for, each with its
        // trailing space as onLayout counts it (at least one cell), so onLayout places the
        // children in as many columns.
        final int columns = Math.min(mMaxColumnSize, visibleCount);
        // resolveSize keeps the wanted width within the parent's spec; 4 columns of 220 ask for
        // 880. The height is the computed total when the spec was rebuilt above; otherwise the
        // parent's spec decides, with one cell height as the wanted size.
        setMeasuredDimension(
                resolveSize(Math.max(mMaxChildWidth, columns * (mMaxChildWidth + mChildHorizontalSpace)), widthMeasureSpec),
                resolveSize(mMaxChildHeight, heightMeasureSpec));
    }

    /**
     * 子Viewのサイズを指定する。
     * これをコールすると、指定されたサイズに子Viewが変更される。
     * 0,0が与えられた場合、子Viewのサイズは算出されたサイズとなる。
     *
     * @param forceChildWidth 子Viewの幅
     * @param forceChildHeight 子Viewの高さ
     */
    public void setChildSize(final int forceChildWidth, final int forceChildHeight){
        // Takes effect on the next measure pass; nothing here requests a new layout.
        this.mChildWidthForce = forceChildWidth;
        this.mChildHeightForce = forceChildHeight;
    }

    /**
     * 子Viewの間に空間を作りたい場合、指定されたサイズをセットする。
     *
     * @param horizontal 水平方向の空間サイズ
     * @param varticle 垂直方向の空間サイズ
     */
    public void setChildSpace(final int horizontal, final int varticle){
        this.mChildHorizontalSpace = horizontal;
        this.mChildVarticalSpace = varticle;
    }

    public void setGravity(final ChildGravity gravity) {
        // Like the size and spacing setters, this is read only on the next layout pass and does
        // not request one.
        mGravity = gravity;
    }
}
