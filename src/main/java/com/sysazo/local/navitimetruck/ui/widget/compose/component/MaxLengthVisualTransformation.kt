package com.sysazo.local.navitimetruck.ui.widget.compose.component

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Shows at most [maxLength] characters of the field's text; offsets past the shown text map to its end.
 */
class MaxLengthVisualTransformation(private val maxLength: Int) : VisualTransformation {

    override fun filter(text: AnnotatedString): TransformedText {
        val shown = if (text.length > maxLength) text.subSequence(0, maxLength) else text
        val mapping = object : OffsetMapping {
            override fun originalToTransformed(offset: Int) = offset.coerceAtMost(shown.length)

            override fun transformedToOriginal(offset: Int) = offset.coerceAtMost(shown.length)
        }
        return TransformedText(shown, mapping)
    }
}
