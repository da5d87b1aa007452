package input.rotary

import androidx.compose.ui.Modifier

/**
 * Adds a handler for rotary scroll events.
 */

fun Modifier.onRotaryScrollEvent(
    onRotaryScrollEvent: (RotaryScrollEvent) -> Boolean
): Modifier = this.then(
    OnRotaryScrollEventElement(onRotaryScrollEvent)
)
