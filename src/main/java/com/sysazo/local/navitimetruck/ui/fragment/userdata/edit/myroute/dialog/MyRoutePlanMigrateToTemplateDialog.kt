/*
 * Shows a Compose dialog that asks for a name, prefilled with titleCandidate, and reports the
 * outcome through two callbacks. The typed text lives in a MutableState created inside the dialog
 * content. That state is handed to ComponentTextInputArea for editing and read back by the
 * register button. Back press, outside tap or cancel call onDismiss(false); register calls
 * onRegister with the text or, when the text is empty, onDismiss(true). Spacing and text sizes
 * come from dimension resources read during composition.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.dialog

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentFooterOptionButton
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentTextInputArea

import elretra.SpaceUtils

@Composable
fun MyRoutePlanMigrateToTemplateDialog(
    titleCandidate: String = "",
    onRegister: (String) -> Unit,
    onDismiss: (Boolean) -> Unit
) {
    // usePlatformDefaultWidth = false drops the platform's dialog width limit, so the Column's
    // compose_dialog_width decides the width.
    Dialog(
        onDismissRequest = {
            onDismiss(false)
        },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        // remember has no key, so the field is seeded from titleCandidate only once; a new
        // titleCandidate while the dialog stays shown does not overwrite what the user typed.
        val fieldValue = remember { mutableStateOf(titleCandidate) }
        Column(
            modifier = Modifier
                .background(
                    colorResource(id = R.color.gray_item_background),
                    RoundedCornerShape(2.dp)
                )
                .wrapContentHeight()
                .width(dimensionResource(id = R.dimen.compose_dialog_width))
                .padding(
                    top = dimensionResource(id = R.dimen.design_space_large)
                )
        ) {

            // largeSpace separates the blocks vertically, and mediumSpace is the horizontal inset
            // shared by the heading, message and input.
            val largeSpace = dimensionResource(id = R.dimen.considered_tablet_design_space_large)

            val mediumSpace = dimensionResource(id = R.dimen.considered_tablet_design_space_medium)

            // Dp.toSp divides by the current font scale, so the text renders at the dimension's dp
            // size whatever the user's font-size setting; with fontScale 1.5 a 16dp dimension
            // becomes about 10.7sp, which is drawn at 16dp.
            val headingTextSize = with(LocalDensity.current) {
                dimensionResource(id = R.dimen.considered_tablet_design_text_size_small).toSp()
            }

            val messageTextSize = with(LocalDensity.current) {
                dimensionResource(id = R.dimen.considered_tablet_design_text_size_xsmall).toSp()
            }

            // The heading is cut to one line with an ellipsis, while the message below may wrap
            // freely.
            Text(
                modifier = Modifier
                    .fillMaxWidth().wrapContentHeight().padding(horizontal = mediumSpace),
                text = stringResource(id = R.string.user_data_my_route_plan_migrate_to_template),
                fontSize = headingTextSize,
                color = colorResource(id = R.color.primary_text_light),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            Spacer(
                modifier = Modifier.height(largeSpace)
            )

            Text(
                modifier = Modifier
                    .fillMaxWidth().wrapContentHeight().padding(horizontal = mediumSpace),
                text = stringResource(id = R.string.user_data_my_route_plan_migrate_to_template_message),
                fontSize = messageTextSize,
                color = colorResource(id = R.color.primary_text_light),
                textAlign = TextAlign.Start,
            )

            Spacer(
                modifier = Modifier.height(largeSpace)
            )

            // The field is single-line whenever the orientation is not portrait, so landscape
            // gives a one-line input and portrait allows several lines.
            ComponentTextInputArea(
                Modifier.fillMaxWidth().padding(horizontal = mediumSpace),
                fieldValue,
                stringResource(id = R.string.common_input_ban_emoji),
                placeholder = stringResource(id = R.string.user_data_my_route_plan_edit_route_plan_name_placeholder),
                isSingleLine = LocalConfiguration.current.orientation != Configuration.ORIENTATION_PORTRAIT
            )

            Spacer(
                modifier = Modifier.height(largeSpace)
            )

            // The footer padding uses SpaceUtils values rather than the dimension resources above,
            // and its top padding adds to the gap left by the preceding largeSpace spacer.
            ComponentFooterOptionButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = SpaceUtils.mediumConsideredTablet,
                        top = SpaceUtils.largeConsideredTablet,
                        end = SpaceUtils.mediumConsideredTablet,
                        bottom = SpaceUtils.smallConsideredTablet
                    ),
                firstTextResId = R.string.common_text_registering,
                onFirstClick = {
                    // An empty name closes the dialog instead of registering
                    if (fieldValue.value.isNotEmpty()) {
                        // Any non-empty text is registered as is; whitespace-only input counts as
                        // non-empty and is not trimmed.
                        onRegister(fieldValue.value)
                    } else {
                        onDismiss(true)
                    }
                },
                secondTextResId = R.string.common_text_cancel,
                onSecondClick = {
                    onDismiss(false)
                },
            )

        }
    }
}

/**
 * Design-time preview with a sample title and no-op callbacks, so neither button has a visible
 * effect.
 */
@Composable
@Preview
private fun Preview() {
    MyRoutePlanMigrateToTemplateDialog(titleCandidate = "ラピュタまでの最短ルート",
        onRegister = {},
        onDismiss = {})
}
