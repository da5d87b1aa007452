package app.routeguide;

import android.graphics.Color;

/**
 * Look of a RouteGuideArrow: outline and inner stroke (a negative width means the arrow's dp
 * default), the body length and how lengths and the head are drawn.
 */
public class RouteArrowStyle {

    private final int outlineColor;
    private final float outlineWidth;
    private final int innerColor;
    private final float innerWidth;
    private final boolean strokeOption;
    private final float bodyLength;
    private final boolean pixelLength;
    private final boolean sharpArrow;

    /** Dark outline, white inner stroke, default widths, a 100 px body with a sharp head. */
    public RouteArrowStyle() {
        this(Color.DKGRAY, -1f, Color.WHITE, -1f, true, 100f, true, true);
    }

    public RouteArrowStyle(int outlineColor, float outlineWidth, int innerColor, float innerWidth,
                           boolean strokeOption, float bodyLength, boolean pixelLength, boolean sharpArrow) {
        this.outlineColor = outlineColor;
        this.outlineWidth = outlineWidth;
        this.innerColor = innerColor;
        this.innerWidth = innerWidth;
        this.strokeOption = strokeOption;
        this.bodyLength = bodyLength;
        this.pixelLength = pixelLength;
        this.sharpArrow = sharpArrow;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public float getOutlineWidth() {
        return outlineWidth;
    }

    public int getInnerColor() {
        return innerColor;
    }

    public float getInnerWidth() {
        return innerWidth;
    }

    /** Passed to the stroke painters as their isPixel flag. */
    public boolean getStrokeOption() {
        return strokeOption;
    }

    public float getBodyLength() {
        return bodyLength;
    }

    public boolean isPixelLength() {
        return pixelLength;
    }

    public boolean isSharpArrow() {
        return sharpArrow;
    }
}
