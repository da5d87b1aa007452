package input.rotary

import androidx.compose.ui.node.ModifierNodeElement

/**
 * The modifier element that creates a [RotaryScrollNode] for a handler and swaps the handler into
 * the existing node on update.
 */
internal data class OnRotaryScrollEventElement(
    val onRotaryScrollEvent: (RotaryScrollEvent) -> Boolean
) : ModifierNodeElement<RotaryScrollNode>() {
    override fun create() = RotaryScrollNode(preHandler = null, handler = onRotaryScrollEvent)

    override fun update(node: RotaryScrollNode) {
        node.setHandler(onRotaryScrollEvent)
        node.setPreHandler(null)
    }
}
