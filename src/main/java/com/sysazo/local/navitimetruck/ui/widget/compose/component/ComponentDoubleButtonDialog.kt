/*
 * Shows a modal two-button confirmation dialog built with Compose, followed by four previews of
 * its variants. The dialog stacks an optional title, an optional message, optional caller content
 * and a row of two equal buttons inside a fixed-width rounded panel. Back press, an outside tap
 * and the negative button all end in the same onDismiss callback. The positive button runs its own
 * callback first and then onDismiss, so the caller must drop the dialog from composition in
 * onDismiss for it to close.
 */
package com.sysazo.local.navitimetruck.ui.widget.compose.component

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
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
import elretra.ColorUtils
import elretra.SpaceUtils
import elretra.TextSizeUtils

/**
 * A titleRes of 0 means no title. The caller learns only of dismissals and positive clicks, so a
 * cancel tap cannot be told apart from a back press or an outside tap.
 */
@Composable
fun ComponentDoubleButtonDialog(
    @StringRes titleRes: Int = 0,
    message: String?,
    @ColorRes messageColorRes: Int = R.color.primary_text_light,
    @StringRes negativeButtonRes: Int,
    @StringRes positiveButtonRes: Int,
    onDismiss: () -> Unit,
    onClickPositiveButton: () -> Unit,
    content: (@Composable () -> Unit)? = null,
) {
    // usePlatformDefaultWidth is false so that the panel width from compose_dialog_width applies
    // instead of the platform's default dialog width.
    Dialog(
        onDismissRequest = { onDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // Padding comes after background in the chain, so the gray rounded background also covers
        // the padded area.
        Column(
            modifier = Modifier
                .background(
                    color = ColorUtils.getGrayItemBackground(),
                    shape = RoundedCornerShape(size = 2.dp)
                )
                .wrapContentHeight()
                .width(dimensionResource(id = R.dimen.compose_dialog_width))
                .padding(
                    horizontal = SpaceUtils.mediumConsideredTablet,
                    vertical = SpaceUtils.largeConsideredTablet,
                ),
        ) {
            // Resource ids are never 0, so 0 is a safe "no title" marker; a title longer than one
            // line is cut with an ellipsis.
            if (titleRes != 0) {
                Text(
                    text = stringResource(id = titleRes),
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    fontSize = with(LocalDensity.current) { TextSizeUtils.smallConsideredTablet.toSp() },
                    textAlign = TextAlign.Start,
                    color = ColorUtils.getPrimaryTextLight(),
                    overflow = TextOverflow.Ellipsis,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
                Spacer(
                    modifier = Modifier.height(SpaceUtils.largeConsideredTablet)
                )
            }
            // With a message, the gap below comes from its bottom padding (large); without one, a
            // medium spacer takes its place, so the blocks below shift up a little.
            if (message != null) {
                Text(
                    text = message,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(bottom = SpaceUtils.largeConsideredTablet),
                    fontSize = with(LocalDensity.current) { TextSizeUtils.xsmallConsideredTablet.toSp() },
                    color = colorResource(id = messageColorRes),
                    textAlign = TextAlign.Start,
                )
            } else {
                Spacer(
                    modifier = Modifier.height(SpaceUtils.mediumConsideredTablet),
                )
            }
            // Weight 1f with fill = false lets the content take only the height it needs, but
            // never more than what is left once the other children are measured. Tall content is
            // therefore squeezed rather than pushing the buttons off the panel.
            content?.let { composableContent ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(weight = 1f, fill = false)
                ) {
                    composableContent()
                }
            }
            Spacer(
                modifier = Modifier.height(SpaceUtils.largeConsideredTablet)
            )
            // Each button has width 0 and weight 1f, so the two split the row width left after the
            // xsmall spacer equally, whatever their label lengths.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentSize(),
            ) {
                // Cancelling goes through onDismiss, the same path as a back press or an outside
                // tap.
                ComponentNegativeButton(
                    modifier = Modifier
                        .width(width = 0.dp)
                        .weight(1f),
                    textResId = negativeButtonRes,
                    onClick = { onDismiss() },
                )
                Spacer(
                    modifier = Modifier.width(width = SpaceUtils.xsmallConsideredTablet),
                )
                // The positive callback runs before onDismiss, so it still sees the dialog's state
                // before the caller hides it.
                ComponentPositiveButton(
                    modifier = Modifier
                        .width(width = 0.dp)
                        .weight(1f),
                    textResId = positiveButtonRes,
                    // The positive action also closes the dialog
                    onClick = {
                        onClickPositiveButton()
                        onDismiss()
                    },
                )
            }
        }
    }
}

/**
 * Preview with a title, a message and the default message color.
 */
@Composable
@Preview
private fun ComponentDoubleButtonDialogPreview(
) {
    ComponentDoubleButtonDialog(
        titleRes = R.string.common_title,
        message = "ここに本文を記載する",
        negativeButtonRes = R.string.common_text_cancel,
        positiveButtonRes = R.string.common_text_ok,
        onDismiss = {},
        onClickPositiveButton = {},
    )
}

/**
 * Preview without a title, which shows how the layout starts directly with the message.
 */
@Composable
@Preview
private fun ComponentDoubleButtonDialogPreview2(
) {
    ComponentDoubleButtonDialog(
        message = "タイトルがない場合のダイアログ",
        negativeButtonRes = R.string.common_text_cancel,
        positiveButtonRes = R.string.common_text_apply,
        onDismiss = {},
        onClickPositiveButton = {},
    )
}

/**
 * Preview that sets the message color to the secondary text color through messageColorRes.
 */
@Composable
@Preview
private fun ComponentDoubleButtonDialogPreview3(
) {
    ComponentDoubleButtonDialog(
        message = "本文の文字色がセカンダリーなとき",
        messageColorRes = R.color.secondary_text_light,
        negativeButtonRes = R.string.common_text_cancel,
        positiveButtonRes = R.string.common_text_apply,
        onDismiss = {},
        onClickPositiveButton = {},
    )
}

/**
 * Preview with custom content: a 100 dp spacer stands in for a body placed between the message and
 * the buttons.
 */
@Composable
@Preview
private fun ComponentDoubleButtonDialogPreview4(
) {
    ComponentDoubleButtonDialog(
        titleRes = R.string.common_title,
        message = "任意の本体を挿入するとき",
        messageColorRes = R.color.secondary_text_light,
        negativeButtonRes = R.string.common_text_cancel,
        positiveButtonRes = R.string.common_text_confirm,
        onDismiss = {},
        onClickPositiveButton = {},
        content = {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(100.dp)
            )
        }
    )
}
