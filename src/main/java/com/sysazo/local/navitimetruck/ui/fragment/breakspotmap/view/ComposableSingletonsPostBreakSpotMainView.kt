package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sysazo.local.navitimetruck.R

/**
 * Composable lambdas of the post break spot main view, kept as singletons.
 */
object ComposableSingletonsPostBreakSpotMainViewKt {
  // Section header for the spots that can be posted.
  internal val postEnableSectionHeader: @Composable LazyItemScope.() -> Unit = {
    SectionText(
      stringResource(id = R.string.break_spot_post_enable_section)
    )
  }

  // Section header for the spots that cannot be posted.
  internal val postDisableSectionHeader: @Composable LazyItemScope.() -> Unit = {
    SectionText(
      stringResource(id = R.string.break_spot_post_disable_section)
    )
  }
}
