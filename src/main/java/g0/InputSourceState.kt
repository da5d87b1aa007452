/*
 * Keeps the input source in Compose state; value exposes its Int, and setValue stores a new source
 * only if validator accepts it.
 */
package g0

import androidx.compose.runtime.mutableStateOf

class InputSourceState(
    initialValue: InputSource,
    private val validator: (InputSource) -> Boolean,
) : InputSourceProvider {

    override val value: Int
        get() = state.value.value

    fun setValue(newValue: InputSource) {
        if (validator(newValue)) state.value = newValue
    }

    private val state = mutableStateOf(initialValue)

}
