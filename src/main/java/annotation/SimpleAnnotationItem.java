package annotation;

import android.graphics.Point;

import com.sysazo.components.map3.options.access.loader.common.value.annotation.parse.INTMapAnnotationData;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;

/**
 * A note annotation drawn as an icon cut from the region's sprite sheet.
 */
public class SimpleAnnotationItem extends AnnotationItem {

    public SimpleAnnotationItem(INTMapAnnotationData data, int width, int height, Point spritePosition,
                                float scale, NTMapRegion region, float density) {
        super(data, width, height, spritePosition, scale, region, density);
    }
}
