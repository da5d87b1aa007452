package stroke;

import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeColorPainter;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the engine painter that draws lines in a stroke style.
 */
public final class StrokePainterFactory {

    private StrokePainterFactory() {
    }

    public static INTNvGLStrokePainter create(StrokeStyle style) {
        if (style instanceof DashedStroke) {
            return new NTNvGLStrokeColorPainter(style.getColor(), style.getWidth(), false,
                    ((DashedStroke) style).getIntervals());
        }
        return new NTNvGLStrokeColorPainter(style.getColor(), style.getWidth(), false, false);
    }

    public static INTNvGLStrokePainter createPainter(StrokeStyle style) {
        return create(style);
    }

    /**
     * @return one painter per style, in the order of the styles (outermost line first)
     */
    public static List<INTNvGLStrokePainter> createPainters(List<? extends StrokeStyle> styles) {
        List<INTNvGLStrokePainter> painters = new ArrayList<>(styles.size());
        for (StrokeStyle style : styles) {
            painters.add(create(style));
        }
        return painters;
    }
}
