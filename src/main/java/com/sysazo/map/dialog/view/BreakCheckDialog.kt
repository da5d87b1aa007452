/*
 * Shows a modal break-check dialog: a bold title, a message, a post button and a close button,
 * stacked top to bottom. BreakCheckDialog puts MainView inside a Dialog and a MaterialTheme.
 * MainView creates four ConstraintLayout references and passes each one to a private composable,
 * paired with the layout scope in a Property. Each child attaches its own constraints, and every
 * child after the title hangs its top from the previous reference. Post only calls onPost, so the
 * caller decides whether the dialog stays shown. Close, back press and taps outside all call
 * onDismiss.
 */
package com.sysazo.map.dialog.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentPositiveButton
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentTransparentButton

import elretra.ColorUtils
import elretra.SpaceUtils
import elretra.TextSizeUtils

/**
 * 休憩チェックダイアログ
 */
@Composable
fun BreakCheckDialog(
    onPost: () -> Unit,
    onDismiss: () -> Unit
) {
    // Setting usePlatformDefaultWidth to false lets the width come from MainView's dimension
    // resource instead of the platform's default dialog width.
    Dialog(
        onDismissRequest = { onDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        MaterialTheme {
            // The close button is wired to onDismiss, so closing behaves the same as a back press
            // or an outside tap.
            MainView(
                onPost = { onPost() },
                onClose = { onDismiss() }
            )
        }
    }
}

/**
 * The callbacks are no-ops, so tapping the buttons in the preview does nothing.
 */
@Preview
@Composable
private fun Preview() {
    BreakCheckDialog(
        onPost = {},
        onDismiss = {}
    )
}

/**
 * メイン
 */
@Composable
fun MainView(
    onPost: () -> Unit,
    onClose: () -> Unit
) {
    // Modifier order matters here. Width is fixed first, then the border and background are drawn,
    // and padding comes last, so the content sits inside the border while the border and
    // background span the full width.
    ConstraintLayout(
        modifier = Modifier
            .width(dimensionResource(id = R.dimen.compose_dialog_width))
            .wrapContentSize()
            .border(
                width = 1.dp,
                color = ColorUtils.getPointWhite(),
                shape = RoundedCornerShape(2.dp)
            )
            .background(color = ColorUtils.getGrayTransparent())
            .padding(
                start = SpaceUtils.medium,
                top = SpaceUtils.large,
                end = SpaceUtils.medium,
                bottom = SpaceUtils.small
            )
    ) {
        // Each reference is both one child's own handle and the top anchor for the next child. The
        // chain runs title, message, post, close, so renaming or reordering these breaks the
        // vertical stacking.
        val (
            titleRef, messageRef, postButtonRef, closeButtonRef
        ) = createRefs()

        // The title is the top of the chain and is anchored only to the parent.
        Title(Property(this@ConstraintLayout, titleRef))

        Message(Property(this@ConstraintLayout, messageRef), titleRef)

        PostButton(
            property = Property(this@ConstraintLayout, postButtonRef),
            topTarget = messageRef,
            onClick = { onPost() }
        )

        CloseButton(
            property = Property(this@ConstraintLayout, closeButtonRef),
            topTarget = postButtonRef,
            onClick = { onClose() }
        )
    }
}

/**
 * タイトル
 */
@Composable
private fun Title(property: Property) {
    // Start and end are both linked to the parent without fillToConstraints, so the title wraps
    // its text and is centred horizontally.
    Text(
        modifier = with(property.scope) {
            Modifier
                .constrainAs(property.ref) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                }
        },
        text = stringResource(id = R.string.break_check_dialog_title),
        style = TextStyle(
            color = ColorUtils.getPrimaryTextLight(),
            fontSize = with(LocalDensity.current) { TextSizeUtils.small.toSp() },
            fontWeight = FontWeight.Bold
        )
    )
}

/**
 * 本文
 */
@Composable
private fun Message(
    property: Property,
    topTarget: ConstrainedLayoutReference
) {
    // The large margin sets the gap between the title and the message.
    val margin = SpaceUtils.large
    val scope = property.scope
    Text(
        text = stringResource(id = R.string.break_check_dialog_message),
        style = TextStyle(
            color = ColorUtils.getPrimaryTextLight(),
            fontSize = with(LocalDensity.current) { TextSizeUtils.xsmall.toSp() }
        ),
        modifier = with(scope) {
            Modifier
                .constrainAs(property.ref) {
                    // The message starts below the title's bottom edge, offset by the large
                    // margin.
                    top.linkTo(topTarget.bottom, margin = margin)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // fillToConstraints stretches the text between the parent edges, so long
                    // messages wrap at the padded dialog width instead of overflowing it.
                    width = Dimension.fillToConstraints
                }
        }
    )
}

/**
 * 投稿ボタン
 */
@Composable
private fun PostButton(
    property: Property,
    topTarget: ConstrainedLayoutReference,
    onClick: () -> Unit
) {
    val scope = property.scope
    // The large margin separates the post button from the message above it.
    val margin = SpaceUtils.large
    ComponentPositiveButton(
        modifier = with(scope) {
            Modifier
                .constrainAs(property.ref) {
                    top.linkTo(topTarget.bottom, margin = margin)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // The button stretches across the padded content width.
                    width = Dimension.fillToConstraints
                }
        },
        textResId = R.string.break_check_dialog_post_button_text,
        onClick = { onClick() }
    )
}

/**
 * 閉じるボタン
 */
@Composable
private fun CloseButton(
    property: Property,
    topTarget: ConstrainedLayoutReference,
    onClick: () -> Unit
) {
    val scope = property.scope
    // The much smaller margin keeps the close button close beneath the post button, compared with
    // the large gaps higher up.
    val margin = SpaceUtils.xxsmall
    ComponentTransparentButton(
        modifier = with(scope) {
            Modifier
                .constrainAs(property.ref) {
                    // The close button is anchored to the post button, so it is always the last
                    // item in the chain and sets the bottom of the content.
                    top.linkTo(topTarget.bottom, margin = margin)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                }
        },
        textResId = R.string.common_text_close,
        onClick = { onClick() }
    )
}
