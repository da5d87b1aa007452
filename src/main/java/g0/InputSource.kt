package g0

/**
 * Represents the method that the user is inputting with: touch or keyboard.
 */
@JvmInline
value class InputSource private constructor(val value: Int) {

    companion object {
        /**
         * Touchscreen.
         */
        val touch = InputSource(1)

        /**
         * Keyboard.
         */
        val keyboard = InputSource(2)
    }

    /**
     * The constructor is private, so only touch and keyboard exist; the "Error" branch only
     * completes the when.
     */
    override fun toString(): String {
        return when (this) {
            touch -> "Touch"
            keyboard -> "Keyboard"
            else -> "Error"
        }
    }


}
