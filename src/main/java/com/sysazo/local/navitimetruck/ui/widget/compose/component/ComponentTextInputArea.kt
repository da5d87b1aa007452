/*
 * A Compose text input that limits typed text to a maximum length, draws a divider under it and
 * can show a right-aligned caution line below. ComponentTextInputArea wraps MaxLengthTextField
 * around a caller-owned MutableState<String>. Edits go from BasicTextField through truncation to
 * onValueChange, which writes that state, and the new string comes back in as value on
 * recomposition. MaxLengthTextField keeps its own TextFieldValue so selection and IME composition
 * survive, and it reconciles that with the caller's string on every composition.
 */
package com.sysazo.local.navitimetruck.ui.widget.compose.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import elretra.ColorUtils
import elretra.SpaceUtils
import elretra.TextSizeUtils
import com.sysazo.local.navitimetruck.R

/**
 * fieldValue is both read and written here, so the caller must hold it across recompositions (for
 * example with remember). If it does not, each edit is lost.
 */
@Composable
fun ComponentTextInputArea(
    modifier: Modifier,
    fieldValue: MutableState<String>,
    caution: String = "",
    inputMaxLength: Int = 40,
    placeholder: String = "",
    isSingleLine: Boolean = true,
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = modifier) {
        MaxLengthTextField(
            value = fieldValue.value,
            onValueChange = { text ->
                fieldValue.value = text
            },
            maxLength = inputMaxLength,
            modifier = Modifier.fillMaxWidth(),
            placeholder,
            isSingleLine = isSingleLine
        )

        // With the default empty caution, no spacer or text is emitted, leaving only the field and
        // its divider.
        if (caution.isNotEmpty()) {
            Spacer(modifier = Modifier.height(SpaceUtils.xxsmallConsideredTablet))
            Text(
                text = caution,
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                color = ColorUtils.getSecondaryTextLight(),
                fontSize = with(LocalDensity.current) { TextSizeUtils.xxsmallConsideredTablet.toSp() },
                textAlign = TextAlign.End,
            )
        }
    }
}

@Composable
fun MaxLengthTextField(
    value: String,
    onValueChange: (String) -> Unit,
    maxLength: Int,
    modifier: Modifier,
    placeholder: String,
    isSingleLine: Boolean,
) {
    // remember has no key, so the TextFieldValue is built from value only once; later external
    // changes are taken up by the comparison below, not by resetting this state.
    var valueState by remember {
        mutableStateOf(TextFieldValue(value))
    }
    // Adopt the caller's value only when it differs from the truncated local text
    val textFieldValue = if (value != valueState.text.take(maxLength)) {
        // copy keeps the local selection and composition but takes the caller's text. Example with
        // maxLength 5: local "abcdefg" during composition and value "abcde" give take(5) == value,
        // so the untruncated local state is kept instead.
        valueState.copy(text = value)
    } else {
        valueState
    }

    Column(modifier = Modifier.fillMaxWidth()) {
        Box(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            contentAlignment = Alignment.TopEnd
        ) {
            // Example with maxLength 3: typing "abcd" truncates to "abc". If the caller already
            // holds "abc", no callback is made, which avoids a redundant state write.
            BasicTextField(
                value = textFieldValue,
                onValueChange = {
                    val truncatedText = it.text.take(maxLength)
                    if (value != truncatedText) {
                        // Only text of at most maxLength characters ever reaches the caller.
                        onValueChange(truncatedText)
                    }
                    // Keep the untruncated text while an IME composition is in progress
                    valueState =
                        if (it.composition == null) it.copy(text = truncatedText) else it
                },
                modifier = modifier.fillMaxWidth().align(Alignment.Center),
                textStyle = TextStyle(
                    color = colorResource(R.color.primary_text_light),
                    fontSize = with(LocalDensity.current) {
                        dimensionResource(R.dimen.considered_tablet_design_text_size_small).toSp()
                    },
                    textAlign = TextAlign.Start
                ),
                cursorBrush = SolidColor(colorResource(R.color.blue_system)),
                visualTransformation = MaxLengthVisualTransformation(maxLength),
                decorationBox = { innerTextField ->
                    if (textFieldValue.text.isEmpty()) {
                        Text(
                            text = placeholder,
                            color = colorResource(R.color.secondary_text_light),
                            fontSize = with(LocalDensity.current) {
                                dimensionResource(R.dimen.considered_tablet_design_text_size_small).toSp()
                            },
                            textAlign = TextAlign.Start
                        )
                    }
                    innerTextField()
                },
                singleLine = isSingleLine
            )
        }
        // A full-width bar at divider height forms the underline below the field.
        Box(
            modifier = Modifier.fillMaxWidth()
                .height(dimensionResource(R.dimen.design_list_divider_height))
                .background(colorResource(R.color.gray_divider_light))
        )
    }
}

@Preview
@Composable
private fun Preview() {
    // The initial text has 11 characters against a limit of 10. Because truncation happens only in
    // onValueChange, it reaches the field unshortened until the first edit.
    val string = stringResource(R.string.common_input_ban_emoji)
    val fieldValue = remember {
        mutableStateOf("このテキストを参照する")
    }
    ComponentTextInputArea(
        modifier = Modifier.fillMaxWidth(),
        fieldValue = fieldValue,
        caution = string,
        inputMaxLength = 10,
    )
}

@Preview
@Composable
private fun Preview2() {
    // Caution is left at its empty default, so no caution row appears, and the 40-character
    // default limit applies.
    val fieldValue = remember {
        mutableStateOf("注記を表示しない場合")
    }
    ComponentTextInputArea(modifier = Modifier.fillMaxWidth(), fieldValue = fieldValue)
}
