/*
 * A screen constructed without context or manager whose init launches a coroutine that re-runs its
 * block each time the lifecycle reaches CREATED.
 */
package com.sysazo.auto.screen.menu

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.sysazo.auto.screen.BaseAutoScreen
import kotlinx.coroutines.launch

class SampleMenuScreen protected constructor() : BaseAutoScreen(null, null) {

    init {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                TODO()
            }
        }
    }
}
