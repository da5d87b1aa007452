package stroke;

/**
 * A solid stroke of one color.
 */
public class SolidStrokeStyle extends StrokeStyle {

    public SolidStrokeStyle(float width, int color) {
        super(width, color);
    }
}
