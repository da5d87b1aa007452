/*
 * Holds two optional integer pairs with fallbacks: an unset first pair reads as (-1, -1) and an
 * unset second pair reads as whatever getFirst returns.
 */
package app.map.marker;

public class MarkerAnchors {

    private IntPair first;
    private IntPair second;


    /**
     * 取得欄位的值。
     */
    public IntPair getFirst() {
        // A fresh (-1, -1) pair is built on each call, so callers never receive null and changes
        // to it are not kept.
        return first != null ? first : new IntPair();
    }


    /**
     * 取得欄位的值。
     */
    public IntPair getSecond() {
        // Falling back to getFirst means an unset second pair takes the first pair, or (-1, -1)
        // when both are unset.
        return second != null ? second : getFirst();
    }


    /**
     * 成對的數值結構。
     */
    public static class IntPair {

        private int first;
        private int second;


        /**
         * 建構。
         */
        public IntPair() {
            this(-1, -1);
        }


        /**
         * 建構。
         */
        public IntPair(int first, int second) {
            this.first = first;
            this.second = second;
        }

        public int getFirst() {
            return first;
        }

        public int getSecond() {
            return second;
        }
    }
}
