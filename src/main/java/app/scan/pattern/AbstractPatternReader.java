/*
 * Base for one-dimensional barcode readers built on ZXing's OneDReader. It gives subclasses
 * per-instance scratch arrays, plus static helpers that nudge element counts, check a four-element
 * count ratio, and pick the first matching pattern from a table. The getters return the arrays
 * themselves, so subclass writes persist between calls on the same reader.
 */
package app.scan.pattern;

import com.google.zxing.NotFoundException;
import com.google.zxing.oned.OneDReader;

public abstract class AbstractPatternReader extends OneDReader {
  private final int[] pattern4;
  private final int[] pattern8;
  private final float[] minDistances;
  private final float[] maxDistances;
  private final int[] minIndices;
  private final int[] maxIndices;

  protected AbstractPatternReader() {
    pattern4 = new int[4];
    pattern8 = new int[8];
    minDistances = new float[4];
    maxDistances = new float[4];
    minIndices = new int[pattern8.length / 2];
    maxIndices = new int[pattern8.length / 2];
  }

  /**
   * Decrements the count whose distance is smallest, keeping the first index on ties. For example,
   * distances {0.3, -0.2, 0.1, -0.2} lower array[1]. distances needs at least array.length
   * entries.
   */
  protected static void decrementMin(int[] array, float[] distances) {
    int index = 0;
    float min = distances[0];
    for (int i = 1; i < array.length; i++) {
      if (distances[i] < min) {
        min = distances[i];
        index = i;
      }
    }
    array[index]--;
  }

  /**
   * Mirror of decrementMin: increments the count with the largest distance, keeping the first
   * index on ties.
   */
  protected static void incrementMax(int[] array, float[] distances) {
    int index = 0;
    float max = distances[0];
    for (int i = 1; i < array.length; i++) {
      if (distances[i] > max) {
        max = distances[i];
        index = i;
      }
    }
    array[index]++;
  }

  /**
   * Uses only the first four entries for the ratio but all entries for min and max. For example,
   * {5, 3, 1, 1} gives 8/10 = 0.8, which is in range, and 5 < 10, so it passes. A zero sum yields
   * NaN and fails.
   */
  protected static boolean isPatternValid(int[] array) {
    int firstTwoSum = array[0] + array[1];
    int sum = firstTwoSum + array[2] + array[3];
    float ratio = (float)firstTwoSum / (float)sum;

    int min = Integer.MAX_VALUE;
    int max = Integer.MIN_VALUE;
    for (int value : array) {
      if (value > max) {
        max = value;
      }
      if (value < min) {
        min = value;
      }
    }
    return ratio >= 0.7916667f && ratio <= 0.89285713f && max < 10 * min;
  }

  /**
   * Returns the index of the first matcher in table order whose variance is below 0.2, with 0.45
   * passed as the per-element variance limit. The lowest-variance matcher is not sought.
   */
  protected static int findBestMatch(int[] array, int[][] matchers)
      throws NotFoundException {
    for (int i = 0; i < matchers.length; i++) {
      int[] matcher = matchers[i];
      float sizeFactor = 0.45f;
      float variance = OneDReader.patternMatchVariance(array, matcher, sizeFactor);
      if (variance < 0.2f) {
        return i;
      }
    }
    throw NotFoundException.getNotFoundInstance();
  }

  protected final int[] getPattern8() {
    return pattern8;
  }

  protected final int[] getPattern4() {
    return pattern4;
  }

  protected final int[] getMaxIndices() {
    return maxIndices;
  }

  protected final float[] getMaxDistances() {
    return maxDistances;
  }

  protected final int[] getMinIndices() {
    return minIndices;
  }

  protected final float[] getMinDistances() {
    return minDistances;
  }
}
