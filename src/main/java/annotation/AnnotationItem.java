package annotation;

import android.graphics.Point;

import com.sysazo.components.map3.options.access.loader.common.value.annotation.parse.INTMapAnnotationData;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;

/**
 * One note annotation as the annotation layer lays it out: its data, the size of its label in
 * pixels, and where its icon sits in the region's sprite sheet (cell column and row, the sheet's
 * density and the scale the icon is cut at).
 */
public class AnnotationItem {

    private final INTMapAnnotationData data;
    private final int width;
    private final int height;
    private final Point spritePosition;
    private final float scale;
    private final NTMapRegion region;
    private final float density;

    public AnnotationItem(INTMapAnnotationData data, int width, int height, Point spritePosition,
                          float scale, NTMapRegion region, float density) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.spritePosition = spritePosition;
        this.scale = scale;
        this.region = region;
        this.density = density;
    }

    public INTMapAnnotationData getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Point getSpritePosition() {
        return spritePosition;
    }

    public float getScale() {
        return scale;
    }

    public NTMapRegion getRegion() {
        return region;
    }

    public float getDensity() {
        return density;
    }
}
