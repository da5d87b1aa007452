/*
 * Shows a modal dialog card with an optional title, an optional message and optional caller
 * content, followed by a button footer. The footer layout is picked from which of `mainButtonRes`
 * and `optionButtonRes` are non-zero; 0 means "no resource". Every button click first runs the
 * caller's callback, if any, and then `onDismiss`. The dialog keeps no visibility state of its
 * own, so the caller must take it out of composition inside `onDismiss`. The previews at the end
 * render the main combinations of these options.
 */
package com.sysazo.local.navitimetruck.ui.widget.compose.component

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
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
import elretra.ColorUtils
import elretra.SpaceUtils
import elretra.TextSizeUtils
import com.sysazo.local.navitimetruck.R

/**
 * `onDismiss` runs for back press, for a tap outside and after each button click, so it can run
 * right after `onClickMainButton`. `onClickOptionButton` may be null because it is only called in
 * the two-button layout, through a safe call.
 */
@Composable
fun ComponentSingleButtonDialog(
    @StringRes titleRes: Int = 0,
    titleMaxLines: Int = 1,
    message: String? = null,
    @ColorRes messageColorRes: Int = R.color.primary_text_light,
    @StringRes mainButtonRes: Int = 0,
    @StringRes optionButtonRes: Int = 0,
    isMainButtonNegativeBg: Boolean = false,
    onDismiss: () -> Unit,
    onClickMainButton: () -> Unit,
    onClickOptionButton: (() -> Unit)? = null,
    content: @Composable (() -> Unit)? = null,
) {
    // `usePlatformDefaultWidth = false` drops the platform's default dialog width, so the fixed
    // `compose_dialog_width` set on the Column decides how wide the card is.
    Dialog(
        onDismissRequest = { onDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
        ),
    ) {
        Column(
            modifier = Modifier
                .background(ColorUtils.getGrayItemBackground(), RoundedCornerShape(2.dp))
                .wrapContentHeight()
                .width(dimensionResource(R.dimen.compose_dialog_width))
                .padding(
                    top = SpaceUtils.medium,
                    bottom = when {
                        // With a main button the footer already brings its own spacing, so the
                        // bottom padding is medium. With no main button it is large, and that
                        // includes the option-only layout: `mainButtonRes = 0` with
                        // `optionButtonRes` set still gets large.
                        mainButtonRes != 0 -> SpaceUtils.medium
                        else -> SpaceUtils.large
                    },
                ),
        ) {
            if (titleRes != 0) {
                // The title is drawn only when `titleRes` is non-zero, and it ellipsizes after
                // `titleMaxLines` lines. `Dp.toSp()` inside the density scope divides out the font
                // scale, so the text stays at the dp size from `TextSizeUtils` whatever font scale
                // the user has chosen.
                Text(
                    text = stringResource(titleRes),
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = SpaceUtils.xsmall),
                    color = ColorUtils.getPrimaryTextLight(),
                    fontSize = with(LocalDensity.current) { TextSizeUtils.medium.toSp() },
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = titleMaxLines,
                )
                // This gap separates the title from whatever follows. When there is no title, no
                // gap is added either.
                Spacer(modifier = Modifier.height(SpaceUtils.medium))
            }
            // A null message is skipped. An empty string still takes up its bottom padding,
            // because the message carries that padding itself instead of using a Spacer.
            if (message != null) {
                Text(
                    text = message,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            start = SpaceUtils.xsmall,
                            end = SpaceUtils.xsmall,
                            bottom = SpaceUtils.medium,
                        ),
                    color = colorResource(messageColorRes),
                    fontSize = with(LocalDensity.current) { TextSizeUtils.small.toSp() },
                    textAlign = TextAlign.Start,
                )
            }
            if (content != null) {
                // `weight(1f, fill = false)` lets the content shrink when the card's height is
                // limited, so the title, message and footer stay visible. When the content is
                // small it does not stretch to fill the space.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(
                            weight = 1f,
                            fill = false,
                        ),
                ) {
                    // `content` was checked for null just above, so it can be invoked directly
                    // here.
                    content.invoke()
                }
                Spacer(modifier = Modifier.height(SpaceUtils.medium))
            }
            when {
                // The order of the branches matters. The first two catch "main only" and "option
                // only". The `mainButtonRes == 0` branch after them is therefore reached only when
                // both ids are 0, and `else` means both are set.
                mainButtonRes != 0 && optionButtonRes == 0 -> Box(
                    modifier = Modifier.padding(horizontal = SpaceUtils.xsmall),
                ) {
                    // The second button is hidden and its click does nothing. The main click runs
                    // `onClickMainButton` and then `onDismiss`.
                    ComponentFooterOptionButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentWidth(),
                        firstTextResId = mainButtonRes,
                        isFirstVisible = true,
                        isSecondVisible = false,
                        onFirstClick = {
                            onClickMainButton()
                            onDismiss()
                        },
                        onSecondClick = {},
                        isFirstNegative = isMainButtonNegativeBg,
                    )
                }

                // Only the option button: it just closes the dialog
                mainButtonRes == 0 && optionButtonRes != 0 -> ComponentFooterOptionButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentWidth(),
                    isFirstVisible = false,
                    secondTextResId = optionButtonRes,
                    isSecondVisible = true,
                    onFirstClick = {},
                    onSecondClick = onDismiss,
                    isFirstNegative = isMainButtonNegativeBg,
                )

                // Neither button is set, so no footer is drawn. The dialog then closes only by
                // back press or by a tap outside.
                mainButtonRes == 0 -> {}

                else -> Box(
                    modifier = Modifier.padding(horizontal = SpaceUtils.xsmall),
                ) {
                    // Both buttons are shown. `isFirstNegative` styles only the main button.
                    ComponentFooterOptionButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentWidth(),
                        firstTextResId = mainButtonRes,
                        isFirstVisible = true,
                        onFirstClick = {
                            onClickMainButton()
                            onDismiss()
                        },
                        secondTextResId = optionButtonRes,
                        isSecondVisible = true,
                        onSecondClick = {
                            onClickOptionButton?.invoke()
                            onDismiss()
                        },
                        isFirstNegative = isMainButtonNegativeBg,
                    )
                }
            }
        }
    }
}

/**
 * This preview shows the two-button footer, with OK as the main button and Cancel as the option.
 */
@Preview
@Composable
private fun ComponentOptionButtonDialogPreview() {
    ComponentSingleButtonDialog(
        titleRes = R.string.common_title,
        message = "ここに本文を記載する",
        mainButtonRes = R.string.common_text_ok,
        optionButtonRes = R.string.common_text_cancel,
        onDismiss = {},
        onClickMainButton = {},
        onClickOptionButton = {},
    )
}

/**
 * This preview shows the main-button-only footer, with the medium bottom padding.
 */
@Preview
@Composable
private fun ComponentSingleButtonDialogPreview() {
    ComponentSingleButtonDialog(
        titleRes = R.string.common_title,
        message = "ここに本文を記載する",
        mainButtonRes = R.string.common_text_ok,
        onDismiss = {},
        onClickMainButton = {},
    )
}

@Preview
@Composable
private fun ComponentSingleButtonDialogPreview2() {
    // In this option-only case `onClickMainButton` is required by the signature but never called,
    // and Cancel only dismisses the dialog.
    ComponentSingleButtonDialog(
        titleRes = R.string.common_title,
        message = "ここに本文を記載する",
        optionButtonRes = R.string.common_text_cancel,
        onDismiss = {},
        onClickMainButton = {},
    )
}

@Preview
@Composable
private fun ComponentSingleButtonDialogPreview3() {
    // With `titleRes` left at 0, the title and its spacer are both skipped, so the message starts
    // at the top padding.
    ComponentSingleButtonDialog(
        message = "タイトルがない場合のダイアログ",
        optionButtonRes = R.string.common_text_cancel,
        onDismiss = {},
        onClickMainButton = {},
    )
}

@Preview
@Composable
private fun ComponentSingleButtonDialogPreview4() {
    // This preview renders the message with `secondary_text_light` instead of the default primary
    // text color.
    ComponentSingleButtonDialog(
        message = "本文の文字色がセカンダリーなとき",
        messageColorRes = R.color.secondary_text_light,
        optionButtonRes = R.string.common_text_cancel,
        onDismiss = {},
        onClickMainButton = {},
    )
}

@Preview
@Composable
private fun ComponentSingleButtonDialogPreview5() {
    // `content = {}` is non-null even though it draws nothing, so the weighted Box and its
    // trailing spacer are still laid out.
    ComponentSingleButtonDialog(
        titleRes = R.string.common_title,
        message = "任意の本体を挿入するとき",
        messageColorRes = R.color.secondary_text_light,
        optionButtonRes = R.string.common_text_cancel,
        onDismiss = {},
        onClickMainButton = {},
        content = {},
    )
}

@Preview
@Composable
private fun ComponentSingleButtonDialogPreview7() {
    // This preview combines every section, with the main button drawn on the negative background.
    ComponentSingleButtonDialog(
        titleRes = R.string.common_title,
        message = "任意の本体を挿入するとき",
        messageColorRes = R.color.secondary_text_light,
        mainButtonRes = R.string.common_text_ok,
        isMainButtonNegativeBg = true,
        optionButtonRes = R.string.common_text_cancel,
        onDismiss = {},
        onClickMainButton = {},
        content = {},
    )
}
