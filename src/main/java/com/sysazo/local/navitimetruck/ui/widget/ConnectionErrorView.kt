/*
 * Shows ComponentLoadingLayout fixed in its error state with its retry button visible, and passes
 * retry taps on to onRetry.
 */
package com.sysazo.local.navitimetruck.ui.widget

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentLoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentLoadingLayoutState

/**
 * The connection error panel with its retry button: ComponentLoadingLayout held in its error state.
 */
@Composable
fun ConnectionErrorView(onRetry: () -> Unit) {
    // Both states are remembered, so the same holders survive recomposition. Nothing here changes
    // them, so the panel shows the error until the caller removes it.
    ComponentLoadingLayout(
        modifier = Modifier.fillMaxSize(),
        state = remember { mutableStateOf(ComponentLoadingLayoutState.ERROR) },
        showRetry = remember { mutableStateOf(true) },
        onClickRetry = onRetry
    )
}
