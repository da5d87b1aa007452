/*
 * Keeps a sliding window of recent angles in degrees and averages them across the 0/360 seam. Each
 * add drops the oldest value once the window is full, rebuilds an unwrapped copy of the whole
 * window from corrected deltas, and stores it as cumulativeSums. getAverage takes the plain mean
 * of that copy and maps it back into 0..360. List access is guarded by the lock on values.
 */
package heading;

import java.util.ArrayList;

public class AngleWindow {

    private ArrayList<Float> values;
    /**
     * Unwrapped window: element k is values[0] plus the corrected deltas up to k, rebuilt in full
     * on every add.
     */
    private ArrayList<Float> cumulativeSums;
    private float lastValue;
    private int capacity = 0;

    public AngleWindow(int length) {
        values = new ArrayList<>(length);
        cumulativeSums = new ArrayList<>(length);
        lastValue = 0.0f;
        capacity = length;
    }

    /**
     * 角度の平均を正しく求めるため、値をアンラップした差分値を計算して返す
     *
     * @param diff アンラップされた差分値
     */
    private void unwrapDeltas(ArrayList<Float> diff) {

        synchronized (values) {
            diff.clear();
            diff.ensureCapacity(values.size());
            diff.add(0.0f);

            for (int i = 0; i < values.size() - 1; i++) {

                float valFrom = values.get(i);
                float valTo = values.get(i + 1);

                float delta = valTo - valFrom;

                // A step of more than 180 degrees is taken as a crossing of the 0/360 seam and
                // shifted by 360 the shorter way, e.g. 350 to 20 gives -330, corrected to +30.
                if (180 < Math.abs(delta)) {
                    if (delta < 0) {
                        delta += 360;
                    } else if (0 < delta) {
                        delta -= 360;
                    }
                }
                delta += 0.0f;
                diff.add(delta);
            } // for (int i)
        } //synchronized (values) {
    }

    /**
     * ウインドウ内の角度データをリセットする
     */
    public void reset() {
        synchronized (values) {
            values.clear();
            cumulativeSums.clear();
            lastValue = 0.0f;
        }
    }

    /**
     * データの平均値を返す.
     * データ数が1以下の場合は最後のデータをそのまま返す
     *
     * @return 平均値
     */
    public float getAverage() {
        float avg = 0.0f;
        synchronized (values) {
            // With zero or one sample the last added angle is returned, which is 0 after reset.
            if (cumulativeSums.size() <= 1) {
                avg = lastValue;
            } else {
                float sumVal = 0.0f;
                for (float v : cumulativeSums)
                    sumVal += v;
                // Example: window 350, 20 gives sums 350, 380 and mean 365, which normalizeAngle
                // maps to 5.
                avg = sumVal / (float) cumulativeSums.size();
            }
        }

        return normalizeAngle(avg);
    }

    /**
     * ウインドウに角度データを追加する
     *
     * @param angle 角度
     */
    public void add(float angle) {
        float sum = 0.0f;

        lastValue = angle;

        synchronized (values) {

            if (capacity == values.size()) {
                values.remove(0);
            }
            values.add(angle);

            /**
             * アンラップした差分値を算出.
             */
            ArrayList<Float> diff = new ArrayList<Float>(capacity);
            this.unwrapDeltas(diff);

            sum = values.get(0);

            cumulativeSums.clear();
            for (float val : diff) {
                sum += val;
                cumulativeSums.add(sum);
            }
        }
    }

    /**
     * 角度値を所定範囲に収める
     *
     * @param angle 角度 [deg]
     * @return 角度範囲内に収めた値
     */
    private float normalizeAngle(float angle) {
        if (angle < 0) {
            angle = (angle % 360.f) + 360.f;
        }
        if (360 < angle) {
            angle = angle % 360.0f;
        }

        return angle;
    }

}
