package g0

/**
 * The current input method ([InputSource.value]: 1 touch, 2 keyboard).
 */
interface InputSourceProvider {
    val value: Int
}
