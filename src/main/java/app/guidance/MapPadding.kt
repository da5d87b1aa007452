/*
 * Immutable float padding for four map edges, each defaulting to zero.
 */
package app.guidance

data class MapPadding(
    val top: Float = 0f,
    val left: Float = 0f,
    val right: Float = 0f,
    val bottom: Float = 0f,
) {

    companion object {
        private val ZERO = MapPadding()
    }

}
