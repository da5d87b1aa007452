package scalebar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import app.render.GraphicContext;
import app.render.RectDrawer;

import com.sysazo.components.map3.config.NTMapDataType.NTGravity;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.type.NTDistance;
import com.sysazo.components.map3.type.ScaleInfo;

import java.math.BigDecimal;

/**
 * Computes the size and placement of the scale bar and its label, in pixels. The defaults are
 * scaled by display density.
 */
public class ScaleBarLayout {

    /**
     * Sentinels that computeBarLength returns instead of a length when the bar would be below the
     * minimum or above the maximum width.
     */
    public static final float SMALLER_MIN_WIDTH_ERR = -2f;
    public static final float BIGGER_MAX_WIDTH_ERR = -1f;

    // Style for drawing the scaleBar
    private final float defaultPadding = 7.0f;
    private final float defaultInset = 5.0f;
    private final float defaultStroke = 2.0f;

    // Rendering location specified by the NTGravity
    private NTGravity gravity = NTGravity.BOTTOM_RIGHT;

    private float density;
    private RectDrawer rectRenderer;
    private float cornerRadius;
    private PointF labelPadding;
    private PointF userOffset;
    private float maxBarWidth;
    private float minBarWidth;
    private int lineWidth;
    private int bottomMargin;
    private int outlineWidth;
    private int textColor;
    private int outlineColor;
    private float textSize;
    private float strokeWidth;

    public ScaleBarLayout(final Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
        this.rectRenderer = new RectDrawer();
        this.cornerRadius = defaultPadding * density;
        this.labelPadding = new PointF(defaultInset * density, defaultStroke * density);
        this.userOffset = new PointF();
        this.maxBarWidth = 120 * density;
        this.minBarWidth = 40 * density;
        // Truncated to int: a density of 2.75 gives 2. A density below 1 gives 0, which leaves
        // only the outline rectangles visible.
        this.lineWidth = (int) (1 * density);
        this.bottomMargin = (int) (10 * density);
        this.outlineWidth = 1;
        this.textSize = 14 * density;
        this.strokeWidth = 1.0f;
        this.textColor = Color.BLACK;
        this.outlineColor = Color.WHITE;
    }

    private void drawRect(GraphicContext gl, NTNvProjectionCamera camera, RectF rect, int color) {
        // Only the RGB channels of color are used; alpha is always 1.
        rectRenderer.draw(gl, camera, null, rect.left, rect.top, rect.right, rect.bottom,
                Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f, 1f);
    }

    /**
     * Paint instance for ScaleBar text
     */
    Paint createTextPaint() {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        return textPaint;
    }

    /**
     * Paint instance for ScaleBar text's outline
     */
    Paint createStrokePaint(Paint basePaint) {
        // Copying the base paint keeps its text size and anti-aliasing, so the outline and fill
        // glyphs line up.
        Paint strokePaint = new Paint(basePaint);
        strokePaint.setColor(outlineColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        return strokePaint;
    }

    /**
     * Draw the scaleBar inside specific area.
     */
    void drawFrame(final GraphicContext gl, final NTNvProjectionCamera camera, final RectF rect) {

        // Steps through the line width in 1px units; the result is not used.
        float remain = lineWidth;
        for (int i = 0; remain > 0f; ++i) {
            if (i % 2 == 0 ? remain <= 1f : remain <= 1f) {
                remain = 0f;
            } else {
                remain -= 1f;
            }
        }
        // Calculate the width of each border line.
        final float w = lineWidth / 2 + lineWidth % 2;
        final float h = lineWidth / 2;

        // These are the left tick, the right tick and the bottom line of the bar, each spanning
        // the full height or width of rect.
        final RectF squareRect = new RectF(rect.left - h, rect.top, rect.left + w, rect.bottom);
        final RectF rectangleRect = new RectF(rect.right - w, rect.top, rect.right + h, rect.bottom);
        final RectF leadingRect = new RectF(rect.left - h, rect.bottom - w, rect.right + h, rect.bottom + h);

        // Draw stroke
        drawRect(gl, camera, new RectF(squareRect.left - outlineWidth, squareRect.top - outlineWidth, squareRect.right + outlineWidth,
                squareRect.bottom + outlineWidth), outlineColor);
        // Outlines are drawn first, each grown by outlineWidth on every side. The fills drawn
        // afterwards then leave a border of that width.
        drawRect(gl, camera, new RectF(rectangleRect.left - outlineWidth, rectangleRect.top - outlineWidth, rectangleRect.right + outlineWidth,
                rectangleRect.bottom + outlineWidth), outlineColor);
        drawRect(gl, camera, new RectF(leadingRect.left - outlineWidth, leadingRect.top - outlineWidth, leadingRect.right + outlineWidth,
                leadingRect.bottom + outlineWidth), outlineColor);

        // Draw fill
        drawRect(gl, camera, squareRect, textColor);
        drawRect(gl, camera, rectangleRect, textColor);
        drawRect(gl, camera, leadingRect, textColor);
    }

    /**
     * Compute the rectangle of the text.
     *
     * @param drawerWidth render surface width.
     * @param drawerHeight render surface height.
     * @param drawerItem scaleBar item.
     * @return computed rect
     */
    RectF computeLabelRect(final float drawerWidth, final float drawerHeight, final ScaleBarItem drawerItem) {
        // The label box is always maxBarWidth wide. Its height is just the padding until the
        // item's texture is loaded.
        RectF labelRect = new RectF(0, 0, maxBarWidth, drawerItem.getHeight() + labelPadding.y);
        float left = 0;
        float top = 0;
        switch (gravity) {
        case TOP_LEFT:
            left = userOffset.x + cornerRadius;
            top = userOffset.y + cornerRadius;
            break;
        case TOP:
            left = (drawerWidth / 2 - labelRect.width() / 2) + userOffset.x;
            top = userOffset.y + cornerRadius;
            break;
        case TOP_RIGHT:
            left = (drawerWidth - labelRect.width()) + userOffset.x - cornerRadius;
            top = userOffset.y + cornerRadius;
            break;
        case LEFT:
            left = userOffset.x + cornerRadius;
            top = (drawerHeight / 2 - labelRect.height() / 2) + userOffset.y;
            break;
        case CENTER:
            left = (drawerWidth / 2 - labelRect.width() / 2) + userOffset.x;
            top = (drawerHeight / 2 - labelRect.height() / 2) + userOffset.y;
            break;
        case RIGHT:
            left = (drawerWidth - labelRect.width()) + userOffset.x - cornerRadius;
            top = (drawerHeight / 2 - labelRect.height() / 2) + userOffset.y;
            break;
        case BOTTOM_LEFT:
            left = userOffset.x + cornerRadius;
            top = (drawerHeight - labelRect.height()) + userOffset.y - cornerRadius;
            break;
        case BOTTOM:
            left = (drawerWidth / 2 - labelRect.width() / 2) + userOffset.x;
            top = (drawerHeight - labelRect.height()) + userOffset.y - cornerRadius;
            break;
        case BOTTOM_RIGHT:
            // Example with a width of 1080 and density 3: maxBarWidth is 360 and cornerRadius is
            // 21, so left is 699 plus the user offset.
            left = (drawerWidth - labelRect.width()) + userOffset.x - cornerRadius;
            top = (drawerHeight - labelRect.height()) + userOffset.y - cornerRadius;
            break;
        default:
            break;
        }
        return new RectF(left, top, left + labelRect.width(), top + labelRect.height());
    }

    /**
     * Compute the rectangle of the bar.
     *
     * @param labelRect label rectangle.
     * @param barWidth bar width to scale.
     * @return computed rect
     */
    RectF computeBarRect(final RectF labelRect, final float barWidth) {
        // Bar widths from computeBarLength are at most maxBarWidth, so such a bar stays within the
        // label box width.
        float left = labelRect.left;
        switch (gravity) {
        case TOP:
        case CENTER:
        case BOTTOM:
            left = labelRect.left + (labelRect.width() / 2) - barWidth / 2;
            break;
        case TOP_RIGHT:
        case RIGHT:
        case BOTTOM_RIGHT:
            left = labelRect.right - barWidth;
            break;
        default:
            break;
        }
        // The bar is bottomMargin tall and sits on the label box's bottom edge.
        return new RectF(left, labelRect.bottom - bottomMargin, left + barWidth, labelRect.bottom);
    }

    /**
     * Compute the bar length at the specified zoom level.
     *
     * @param meterPerPixel meters per pixel
     * @param item an item of ScaleBar
     * @return calculated bar length
     */
    float computeBarLength(final float meterPerPixel, final ScaleBarItem item) {
        // Example: a distance of 500 m at 2.5 per pixel gives 200, which returns BIGGER_MAX_WIDTH_ERR
        // with a 120 maximum. Lengths exactly at either limit still count as fitting.
        final double len = item.getDistance().getMeters() / meterPerPixel;
        if (len < minBarWidth) {
            return SMALLER_MIN_WIDTH_ERR;
        }
        if (len > maxBarWidth) {
            return BIGGER_MAX_WIDTH_ERR;
        }
        return (float) len;
    }

    /**
	 * Compute the distance shown by a bar of maxBarWidth.
	 * 
	 * @param meterPerPixel
	 *            meters per pixel
	 * @param item
	 *            an item of ScaleBar
	 * @return the distance in the item's unit and maxBarWidth
	 */
	ScaleInfo computeDistanceAt(final float meterPerPixel,
			final ScaleBarItem item) {
		// The result truncates toward zero and is raised to at least 1. For example, 0.005 * 120 =
		// 0.6 divided by a scale of 1 truncates to 0, which then becomes 1.
		int meterPerMaxWidth = (int) (meterPerPixel * maxBarWidth / item
				.getDistance().getUnit().scale);
		if (meterPerMaxWidth == 0) {
			meterPerMaxWidth = 1;
		}
		return new ScaleInfo(new NTDistance(new BigDecimal(
				meterPerMaxWidth),
				item.getDistance().getUnit()), maxBarWidth);
	}

    /**
     * Compute the label position
     *
     * @param barRect label rectangle.
     * @param item scaleBar item.
     * @return left top position
     */
    PointF computeLabelPosition(final RectF barRect, final ScaleBarItem item) {
        // Callers pass the label rectangle, so top is always the top of that rectangle.
        float left = barRect.left;
        float top = barRect.top;
        switch (gravity) {
        case TOP_LEFT:
        case LEFT:
        case BOTTOM_LEFT:
            left = barRect.left + labelPadding.x;
            break;
        case TOP:
        case CENTER:
        case BOTTOM:
            left = barRect.left + (barRect.width() / 2) - (item.getWidth() / 2);
            break;
        case TOP_RIGHT:
        case RIGHT:
        case BOTTOM_RIGHT:
            // Right-aligned text is pulled left, past the right tick and the outline on both of
            // its sides.
            left = barRect.right - item.getWidth() - labelPadding.x - (lineWidth + outlineWidth * 2);
            break;
        default:
            break;
        }
        return new PointF(left, top);
    }

    /**
     * ScaleBar gravity
     */
    void setGravity(NTGravity gravity) {
        this.gravity = gravity;
    }

    /**
     * Set bar length range
	 * @param minWidth bar min width
	 * 
     * @param maxWidth bar max width
     */
    public void setWidthRange(float minWidth, float maxWidth) {
        // A minimum above the maximum is ignored and the previous range is kept; equal limits are
        // accepted. The values are used as given, not multiplied by density.
        if (minWidth > maxWidth) {
            return;
        }
        this.minBarWidth = minWidth;
        this.maxBarWidth = maxWidth;
    }

    /**
     * User defined offset
     */
    void setOffset(PointF offset) {
        // The coordinates are copied, so later changes to the caller's PointF have no effect.
        this.userOffset.set(offset.x, offset.y);
    }
}
