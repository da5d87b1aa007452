/*
 * Holds a decoded value, its element counts, and the start and end points on one scan row. Two
 * results are equal when their values match, whatever their counts or positions.
 */
package app.scan.pattern;

import com.google.zxing.ResultPoint;

public final class PatternResult {
  private final int value;
  private final int[] counts;
  private final ResultPoint[] points;

  public PatternResult(int value, int[] counts, int start, int end, int row) {
    this.value = value;
    this.counts = counts;
    // Both points share y = row; for example, start 10, end 90 and row 5 give (10, 5) and (90, 5).
    points = new ResultPoint[] {
      new ResultPoint(start, row),
      new ResultPoint(end, row)
    };
  }

  public ResultPoint[] getPoints() {
    return points;
  }

  public int[] getCounts() {
    return counts;
  }

  public int getValue() {
    return value;
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof PatternResult)) {
      return false;
    }
    PatternResult that = (PatternResult) other;
    return value == that.value;
  }

  @Override
  public int hashCode() {
    return value;
  }
}
