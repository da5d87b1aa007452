package standin;

import com.sysazo.components.routesearch.guidance.NTGpInfo;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;

/**
 * Part of the guidance engine's plain stand-in ({@link GuidanceEngine}): a guidance result hands out the
 * guide points the engine made for its route, the next one after a point (the start is only left), and the
 * distance and time between two of them (from the route's start when the first index is -1).
 */
@Implements(NTNvGuidanceResult.class)
public class GuidanceResult {

    private static List<GuidanceEngine.GuidePoint> points(long handle) {
        return GuidanceEngine.POINTS.getOrDefault(handle, Collections.emptyList());
    }

    @Implementation
    protected int ndkGetGpCount(long handle) {
        return points(handle).size();
    }

    @Implementation
    protected NTGpInfo ndkGetGpInfo(long handle, int index) {
        return GuidanceEngine.gpInfo(points(handle).get(index), index);
    }

    /** After the guide point index, the next one arrived at (each via and the goal; an ordinary point is only passed), or -1. */
    private static int next(long handle, int index) {
        for (int i = Math.max(0, index + 1); i < points(handle).size(); i++) {
            if (points(handle).get(i).arrival()) {
                return i;
            }
        }
        return -1;
    }

    @Implementation
    protected int ndkGetNextNormalGpIndex(long handle, int index) {
        return next(handle, index);
    }

    @Implementation
    protected int ndkGetNextShowGpIndex(long handle, int index) {
        return next(handle, index);
    }

    @Implementation
    protected int ndkGetNextTargetGpIndex(long handle, int index) {
        return next(handle, index);
    }

    /** The points hold no sections (turns, limits, ...): none is found. */
    @Implementation
    protected int ndkFindSectionIndex(long handle, int gpIndex, int location) {
        return -1;
    }

    @Implementation
    protected int ndkGetTravelTime(long handle, int fromIndex, int toIndex) {
        int time = 0;
        for (int i = Math.max(0, fromIndex + 1); i <= toIndex && i < points(handle).size(); i++) {
            time += points(handle).get(i).time;
        }
        return time;
    }

    @Implementation
    protected int ndkGetDistance(long handle, int fromIndex, int toIndex) {
        int distance = 0;
        for (int i = Math.max(0, fromIndex + 1); i <= toIndex && i < points(handle).size(); i++) {
            distance += points(handle).get(i).distance;
        }
        return distance;
    }
}
