package app.solnero

import androidx.customview.poolingcontainer.PoolingContainerListener

/**
 * Listener told when a pooling container releases its views (androidx PoolingContainerListener).
 */
typealias SolneRoListener = PoolingContainerListener
