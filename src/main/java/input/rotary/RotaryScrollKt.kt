package input.rotary

import androidx.compose.ui.e_2
import androidx.compose.ui.input.rotary.OnRotaryScrollEventElement

/**
 * Adds a handler for rotary scroll events.
 */

fun e_2.onRotaryScrollEvent(
    onRotaryScrollEvent: (RotaryScrollEvent) -> Boolean
): e_2 = this.J(
    OnRotaryScrollEventElement(onRotaryScrollEvent)
)
