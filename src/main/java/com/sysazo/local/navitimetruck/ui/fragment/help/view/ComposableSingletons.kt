/*
 * Defines, for two help screens, a lazy-list item lambda that draws an empty Spacer whose width
 * and height both equal the footer button size dimension.
 */
package com.sysazo.local.navitimetruck.ui.fragment.help.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.sysazo.local.navitimetruck.R

/**
 * Each object holds its own copy of the same lambda, so changing the spacer for one screen leaves
 * the other unchanged.
 */
internal object `ComposableSingletons$HelpTopFragmentKt` {
    // List item spacer sized like the footer button
    internal val footerSizedSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.size(dimensionResource(R.dimen.footer_button_size)))
    }
}

/**
 * Being stored in a val, the lambda is created once and reused by every list that passes it as an
 * item.
 */
internal object `ComposableSingletons$HelpQuestionContactFragmentKt` {
    // List item spacer sized like the footer button
    internal val footerSizedSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.size(dimensionResource(R.dimen.footer_button_size)))
    }
}
