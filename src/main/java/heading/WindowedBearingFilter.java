package heading;

/**
 * Smooths headings over a 10-sample angle window. The output moves only when the smoothed angle
 * differs from it by at least 0.1 degrees.
 */
public class WindowedBearingFilter implements BearingFilter {

    private AngleWindow carWindow = null;
    private float avgB;
    private float noValue;

    public WindowedBearingFilter() {
        this.carWindow = null;
        this.avgB = 0;
        // MAX_VALUE marks no change. Averages lie in 0 to 360, so it cannot be a real angle.
        this.noValue = Float.MAX_VALUE;
    }

    /**
     * 角度のウインドウによる移動平均を計算して返す.
     *
     * @param b 角度 [deg]
     * @param len ウインドウ長
     * @param threshold しきい値 [deg]
     * @return 平均値
     */
    private float smooth(float b, int len, float threshold) {
        // The window length is fixed on the first call. Later len values are ignored until reset.
        if (carWindow == null) {
            carWindow = new AngleWindow(len);
        }
        carWindow.add(b);
        return this.acceptIfChanged(carWindow.getAverage(), threshold);
    }

    /**
     * 二つの角度の角度差を返す.
     *
     * @param a 角度1 [deg]
     * @param b 角度2 [deg]
     * @return 角度差 [deg]
     */
    private float angleDifference(float a, float b) {
        // Takes the shorter way around the circle. For 350 and 10 the difference is 340, so 20 is
        // returned.
        float difference = Math.abs(a - b);
        if (180.0 < difference) {
            difference = 360.0f - difference;
        }
        return difference;
    }

    /**
     * 角度 a と avgB の差がしきい値以上の場合に a を、しきい値未満の場合に noValue を返す
     *
     * @param a 角度
     * @param threshold しきい値 [deg]
     * @return 上記による結果
     */
    private float acceptIfChanged(float a, float threshold) {
        if (angleDifference(a, this.avgB) >= threshold) {
            return a;
        }
        return noValue;
    }

    @Override
    public float filter(HeadingSample sample) {
        // A null sample returns the last output and leaves the window unchanged.
        if (sample == null) {
            return this.avgB;
        }

        float a = sample.getHeading();
        float b = this.smooth(a, 10, 0.1f);
        if (b != noValue) {
            avgB = b;
        }
        return this.avgB;
    }

    @Override
    public void reset() {
        // The output returns to 0, and the next sample starts a new window.
        avgB = 0.0f;
        if (this.carWindow != null) {
            this.carWindow.reset();
            this.carWindow = null;
        }
    }

}
