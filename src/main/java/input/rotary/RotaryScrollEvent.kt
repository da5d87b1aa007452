package input.rotary

/**
 * An event fired when a rotary dial is turned.
 */

class RotaryScrollEvent (
    /**
     * The scroll delta in the y direction, in pixels.
     */
    private val verticalScrollPixels: Float,

    /**
     * The scroll delta in the x direction, in pixels.
     */
    private val horizontalScrollPixels: Float,

    /**
     * The uptime corresponding to this event.
     */
    private val uptimeMillis: Long,
) {
    /**
     * Two events are equal only when all three private fields match.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is RotaryScrollEvent) {
            return false
        }
        return other.verticalScrollPixels == verticalScrollPixels &&
            other.horizontalScrollPixels == horizontalScrollPixels &&
            other.uptimeMillis == uptimeMillis
    }

    /**
     * Folds the same three fields that equals compares with a multiplier of 31: vertical, then
     * horizontal, then uptime.
     */
    override fun hashCode(): Int {
        return (verticalScrollPixels.hashCode() * 31 + horizontalScrollPixels.hashCode()) * 31 +
            uptimeMillis.hashCode()
    }

    override fun toString(): String {
        return "RotaryScrollEvent(verticalScrollPixels=$verticalScrollPixels," +
            "horizontalScrollPixels=$horizontalScrollPixels,uptimeMillis=$uptimeMillis)"
    }
}
