package annotation;

import android.graphics.Point;
import android.graphics.PointF;

import com.sysazo.components.map3.options.access.loader.common.value.annotation.parse.INTMapAnnotationData;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;

/**
 * A note annotation drawn as a text label: placed by its gravity (1 to 9, rows top, middle,
 * bottom) and offset from the anchor, with a dot at the anchor when enabled. An expanded label
 * is placed before the others.
 */
public class ExpandableAnnotationItem extends AnnotationItem {

    private final int gravity;
    private final PointF offset;
    private final boolean dotEnabled;
    private final boolean expanded;

    public ExpandableAnnotationItem(INTMapAnnotationData data, int width, int height, Point spritePosition,
                                    float scale, NTMapRegion region, float density,
                                    int gravity, PointF offset, boolean dotEnabled, boolean expanded) {
        super(data, width, height, spritePosition, scale, region, density);
        this.gravity = gravity;
        this.offset = offset;
        this.dotEnabled = dotEnabled;
        this.expanded = expanded;
    }

    public int getGravity() {
        return gravity;
    }

    public PointF getOffset() {
        return offset;
    }

    public boolean isDotEnabled() {
        return dotEnabled;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
