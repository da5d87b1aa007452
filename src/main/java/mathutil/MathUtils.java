package mathutil;

/**
 * Integer helpers for the bounding boxes built from millisecond coordinates.
 */
public final class MathUtils {

    private MathUtils() {
    }

    public static int min(int a, int b) {
        return a <= b ? a : b;
    }

    public static int max(int a, int b) {
        return a >= b ? a : b;
    }
}
