/*
 * Holds map content margins as floats and converts them to the map helper's integer
 * ContentsMargin. toInt truncates toward zero, so 12.9f becomes 12 and -0.5f becomes 0.
 */
package app.guidance

import com.sysazo.map.helper.type.ContentsMargin

data class MapMargin(
    private val top: Float = 0f,
    private val left: Float = 0f,
    private val right: Float = 0f,
    private val bottom: Float = 0f,
) {

    companion object {

        private val ZERO = MapMargin()

    }

    fun toContentsMargin(): ContentsMargin {
        return ContentsMargin().apply {
            this.top = this@MapMargin.top.toInt()
            this.left = this@MapMargin.left.toInt()
            this.right = this@MapMargin.right.toInt()
            this.bottom = this@MapMargin.bottom.toInt()
        }
    }
}
