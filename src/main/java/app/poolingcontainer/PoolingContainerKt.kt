package app.poolingcontainer

import android.view.View
import androidx.core.view.ancestors
import androidx.customview.poolingcontainer.PoolingContainerListener
import com.sysazo.local.navitimetruck.R.id as ViewTags

/**
 * One tag key is used for both reading and writing the holder, so every listener registered on a
 * view ends up in the same holder.
 */
private val listenerHolderTag = ViewTags.pooling_container_listener_holder_tag

/**
 * Registers [listener] in the listener holder stored in this view's tag.
 */
public fun View.addPoolingContainerListener(listener: PoolingContainerListener) {
    getPoolingContainerListenerHolder().addListener(listener)
}

/**
 * Removing a listener from a view that has no holder yet still creates and stores an empty one.
 */
public fun View.removePoolingContainerListener(listener: PoolingContainerListener) {
    getPoolingContainerListenerHolder().removeListener(listener)
}

/**
 * A tag that is missing or of another type is treated as absent, and it is overwritten with a new
 * holder.
 */
private fun View.getPoolingContainerListenerHolder(): PoolingContainerListenerHolder {
    // The holder is stored in the view's tag and created on first use.
    val token = getTag(listenerHolderTag) as? PoolingContainerListenerHolder

    if (token != null) {
        return token
    }

    val newToken = PoolingContainerListenerHolder()
    setTag(listenerHolderTag, newToken)
    return newToken
}

/**
 * Whether this view is marked as a pooling container by a Boolean in its tag.
 */
@get:JvmName("isPoolingContainer")
public val View.isPoolingContainer: Boolean
    get() {
        val callbackField = ViewTags.is_pooling_container_tag
        // A missing or non-Boolean tag counts as false.
        return getTag(callbackField) as? Boolean ?: false
    }

/**
 * Whether any ancestor of this view is a pooling container. [View.isPoolingContainer].
 */
@JvmName("hasPoolingContainerParent")
public fun View.hasPoolingContainerParent() = ancestors.any { it is View && it.isPoolingContainer }
