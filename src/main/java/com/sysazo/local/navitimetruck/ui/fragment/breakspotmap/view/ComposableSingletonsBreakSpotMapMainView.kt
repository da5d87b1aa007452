/*
 * Keeps a single composable lambda on an object, so the same lambda instance is reused wherever
 * the tie-up campaign row is shown. The row puts a fitted campaign icon at the start, vertically
 * centred, and then a top-aligned column holding a bold primary-colour title, a small spacer and a
 * secondary-colour message. The column's horizontal padding separates the text from the icon. Both
 * strings come from resources, and both text sizes are resolved during composition.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.sysazo.local.navitimetruck.R
import elretra.SpaceUtils
import elretra.ColorUtils
import elretra.TextSizeUtils

/**
 * Composable lambdas of the break spot map main view, kept as singletons.
 */
object ComposableSingletonsBreakSpotMapMainViewKt {
  // Tie-up campaign row: campaign icon followed by a title and a message.
  internal val tieupCampaignRow: @Composable () -> Unit = {
    Row(
      modifier = Modifier,
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically,
      content = {
        Image(
          painter = painterResource(id = R.drawable.icon_break_spot_tieup_campaign_wakuwakuhighway),
          contentDescription = "",
          modifier = Modifier,
          alignment = Alignment.Center,
          contentScale = ContentScale.Fit,
          alpha = DefaultAlpha,
          colorFilter = null
        )
        Column(
          modifier = Modifier.padding(
            horizontal = SpaceUtils.smallConsideredTablet
          ),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start,
          content = {
            val titleText = stringResource(
              id = R.string.tieup_campaign_2023_app_link_title
            )
            val titleColor = ColorUtils.getPrimaryTextDark()
            val titleTextSize = with(LocalDensity.current) {
              // The title size is converted to sp inside the LocalDensity scope because that
              // conversion needs a Density receiver. It therefore follows the density in effect
              // where the row is composed. The title stays one step larger than the message, which
              // uses the xxsmall value.
              TextSizeUtils.smallConsideredTablet.toSp()
            }
            Text(
              text = titleText,
              style = TextStyle(
                color = titleColor,
                fontSize = titleTextSize,
                fontWeight = FontWeight.Bold
              )
            )
            androidx.compose.foundation.layout.Spacer(
              modifier = Modifier.height(SpaceUtils.xxsmall)
            )
            val messageText = stringResource(
              id = R.string.tieup_campaign_2023_app_link_message
            )
            val messageColor = ColorUtils.getSecondaryTextDark()
            val messageTextSize = with(LocalDensity.current) {
              // The message size goes through the same density conversion as the title, with the
              // smaller xxsmallConsideredTablet value and no bold weight. This keeps the message
              // visually below the title.
              TextSizeUtils.xxsmallConsideredTablet.toSp()
            }
            Text(
              text = messageText,
              style = TextStyle(
                color = messageColor,
                fontSize = messageTextSize
              )
            )
          }
        )
      }
    )
  }
}
