package input.rotary

import androidx.compose.ui.e_2

class RotaryScrollNode(
    private var preHandler: ((RotaryScrollEvent) -> Boolean)?,
    private var handler: ((RotaryScrollEvent) -> Boolean)?
) : e_2.c_2(), RotaryInputNode {

    /**
     * With no handler set, the event is reported as not consumed.
     */
    override fun onRotaryScrollEvent(event: RotaryScrollEvent) = handler?.invoke(event) ?: false

    override fun onPreRotaryScrollEvent(event: RotaryScrollEvent) = preHandler?.invoke(event) ?: false

    /**
     * The lambdas can be swapped in place without making a new node.
     */
    fun setPreHandler(preHandler: ((RotaryScrollEvent) -> Boolean)?) {
        this.preHandler = preHandler
    }

    fun setHandler(handler: ((RotaryScrollEvent) -> Boolean)?) {
        this.handler = handler
    }
}
