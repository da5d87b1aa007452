/*
 * Shows a dialog for one defined traffic regulation with an icon, the regulation's category name
 * and, when its date span yields usable dates, a line giving the term. DefinedRegulationDialog
 * lays these out in a ConstraintLayout and asks createTermText for the term. createTermText turns
 * the span's start and end strings into formatted text, or into an empty string that hides the
 * term row. A back press or a tap outside the dialog goes to the caller's onDismiss callback. The
 * preview functions build sample data: both ends set, start only, end only, neither end, and dates
 * with null times.
 */
package com.sysazo.map.dialog.fragment

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.constraintlayout.compose.ConstraintLayout
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.render.manager.definedregulation.NTDefinedRegulationData
import com.sysazo.components.map3.type.NTMapDateSpan
import com.sysazo.local.navitimetruck.R
import com.sysazo.util.DateUtils

/**
 * Renders the regulation described by data and leaves dismissal to the caller. The dialog does not
 * hide itself; it stays visible until the caller stops composing it from onDismiss.
 */
@Composable
fun DefinedRegulationDialog(
    data: NTDefinedRegulationData,
    onDismiss: () -> Unit,
) {
    // Keyed on onDismiss, so the wrapper lambda keeps the same instance across recompositions and
    // is rebuilt only when a different callback is passed in.
    val onDismissDialog = remember(onDismiss) {
        { onDismiss() }
    }
    // usePlatformDefaultWidth is false, so the platform does not impose a width and the content
    // sets it; the Spacer below fixes that width.
    Dialog(
        onDismissRequest = onDismissDialog,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        MaterialTheme {
            val iconSize = dimensionResource(R.dimen.traffic_regulation_icon_size)
            // The border is applied before the background, so it is drawn outside it with an 8dp
            // corner while the background uses a 4dp corner. The design_space_large padding sits
            // inside both, which is why the Spacer width subtracts that space twice.
            val layoutModifier = Modifier
                .wrapContentHeight()
                .wrapContentWidth()
                .border(
                    width = 4.dp,
                    color = colorResource(R.color.point_white),
                    shape = RoundedCornerShape(8.dp)
                )
                .background(
                    colorResource(R.color.map_road_regulation_gray_background),
                    shape = RoundedCornerShape(4.dp)
                )
                .padding(dimensionResource(R.dimen.design_space_large))
            ConstraintLayout(modifier = layoutModifier) {
                val paddingHorizontal = dimensionResource(R.dimen.design_space_xsmall)
                val paddingVertical = dimensionResource(R.dimen.design_space_small)
                // The when is used as a value, so it must cover every category and also null. All
                // listed cases resolve to the same closed-road drawable.
                val iconDrawableId = when (data.regulationCategoryType) {
                    NTMapDataType.NTDefinedRegulationCategory.WINTER_CLOSED -> {
                        R.drawable.map_dialog_traffic_regulation_closed
                    }
                    NTMapDataType.NTDefinedRegulationCategory.DISASTER_CLOSED -> {
                        R.drawable.map_dialog_traffic_regulation_closed
                    }
                    NTMapDataType.NTDefinedRegulationCategory.BIKE_CLOSED -> {
                        R.drawable.map_dialog_traffic_regulation_closed
                    }
                    null -> {
                        R.drawable.map_dialog_traffic_regulation_closed
                    }
                }
                // All three references are created on every composition, including term, which is
                // left unconstrained when the term row is skipped.
                val (icon, title, term) = createRefs()
                // The Spacer has no constraints, so it sits at the parent's top start and only
                // forces the content width. If compose_dialog_width were 300dp and
                // design_space_large 16dp, it would be 268dp wide, and the padding would bring the
                // dialog back to 300dp.
                Spacer(
                    modifier = Modifier
                        .width(
                            dimensionResource(R.dimen.compose_dialog_width)
                                    - dimensionResource(R.dimen.design_space_large) * 2
                        )
                )
                Image(
                    painter = painterResource(iconDrawableId),
                    contentDescription = null,
                    modifier = Modifier
                        .size(iconSize)
                        .constrainAs(icon) {
                            start.linkTo(parent.start)
                            top.linkTo(parent.top)
                        },
                )
                // Linking both top and bottom to the icon centres the title vertically on it, with
                // a design_space_xsmall gap after the icon.
                Text(
                    text = data.regulationCategoryName,
                    modifier = Modifier
                        .wrapContentSize()
                        .constrainAs(title) {
                            start.linkTo(icon.end, margin = paddingHorizontal)
                            top.linkTo(icon.top)
                            bottom.linkTo(icon.bottom)
                        },
                    color = colorResource(R.color.primary_text_light),
                    fontSize = with(LocalDensity.current) {
                        // The text size is stored as a dimension and converted to sp through the
                        // current density, so font scaling applies on top of it.
                        dimensionResource(R.dimen.design_text_size_medium).toSp()
                    }
                )
                // 時間帯の表示
                val termText = createTermText(data)
                // An empty string means neither end of the span produced a date, so the whole term
                // row is omitted rather than drawn blank.
                if (termText.isNotEmpty()) {
                    Text(
                        text = stringResource(R.string.traffic_term_item, termText),
                        modifier = Modifier
                            .wrapContentSize()
                            .constrainAs(term) {
                                // Left-aligned with the icon and placed design_space_small below
                                // it, so the term starts under the icon and not under the title.
                                start.linkTo(icon.start)
                                top.linkTo(icon.bottom, margin = paddingVertical)
                            },
                        color = colorResource(R.color.primary_text_light),
                        fontSize = with(LocalDensity.current) {
                            dimensionResource(R.dimen.design_text_size_xsmall).toSp()
                        }
                    )
                }
            }
        }
    }
}

/**
 * Sample with both ends of a continuous span set, which takes the two-date branch of
 * createTermText.
 */
@Composable
fun DefinedRegulationDialogPreview() {
    val dateSpan = NTMapDateSpan(NTMapDateSpan.TimePattern.CONTINUITY).apply {
        setStart("20221010", "17:00")
        setEnd("20230505", "06:00")
    }
    DefinedRegulationDialog(
        data = NTDefinedRegulationData.Builder()
            .regulationCategoryType(NTMapDataType.NTDefinedRegulationCategory.WINTER_CLOSED)
            .regulationCategoryName("冬季通行止め")
            .dateSpan(dateSpan)
            .build(),
        onDismiss = {}
    )
}

@Composable
fun DefinedRegulationDialogPreview2() {
    // Sample with only a start, which takes the start-only format.
    val dateSpan = NTMapDateSpan(NTMapDateSpan.TimePattern.CONTINUITY).apply {
        setStart("20221010", "17:00")
    }
    DefinedRegulationDialog(
        data = NTDefinedRegulationData.Builder()
            .regulationCategoryType(NTMapDataType.NTDefinedRegulationCategory.WINTER_CLOSED)
            .regulationCategoryName("冬季通行止め")
            .dateSpan(dateSpan)
            .build(),
        onDismiss = {}
    )
}

@Composable
fun DefinedRegulationDialogPreview3() {
    // Sample with only an end, which takes the end-only format.
    val dateSpan = NTMapDateSpan(NTMapDateSpan.TimePattern.CONTINUITY).apply {
        setEnd("20230505", "06:00")
    }
    DefinedRegulationDialog(
        data = NTDefinedRegulationData.Builder()
            .regulationCategoryType(NTMapDataType.NTDefinedRegulationCategory.WINTER_CLOSED)
            .regulationCategoryName("冬季通行止め")
            .dateSpan(dateSpan)
            .build(),
        onDismiss = {}
    )
}

@Composable
fun DefinedRegulationDialogPreview4() {
    // Sample whose span has neither end set, for the case where the term row may be left out.
    DefinedRegulationDialog(
        data = NTDefinedRegulationData.Builder()
            .regulationCategoryType(NTMapDataType.NTDefinedRegulationCategory.WINTER_CLOSED)
            .regulationCategoryName("冬季通行止め")
            .dateSpan(NTMapDateSpan(NTMapDateSpan.TimePattern.CONTINUITY))
            .build(),
        onDismiss = {}
    )
}

@Composable
fun DefinedRegulationDialogPreview5() {
    // Sample with dates and null times, for a span that carries no time of day.
    val dateSpan = NTMapDateSpan(NTMapDateSpan.TimePattern.CONTINUITY).apply {
        setStart("20221010", null)
        setEnd("20230505", null)
    }
    DefinedRegulationDialog(
        data = NTDefinedRegulationData.Builder()
            .regulationCategoryType(NTMapDataType.NTDefinedRegulationCategory.WINTER_CLOSED)
            .regulationCategoryName("冬季通行止め")
            .dateSpan(dateSpan)
            .build(),
        onDismiss = {}
    )
}

/**
 * Composable only because it reads string resources. It returns the term line for the dialog, or
 * an empty string when no end could be formatted. The start and end are parsed independently, so
 * one bad value does not discard the other.
 */
@Composable
private fun createTermText(data: NTDefinedRegulationData): String {
    // Spaces and colons are stripped before parsing, e.g. "20221010 17:00" becomes "202210101700".
    // A minute-precision parse is tried first, then a date-only parse. The result is null if both
    // fail, or if dateSpan or its start is null.
    val startTime = data.dateSpan
        ?.start
        ?.replace(" ", "")
        ?.replace(":", "")
        ?.let {
            // If the minute-precision parse returns null, the elvis operator passes the same
            // stripped string on to the date-only parse. A successful minute parse is never
            // overridden by the date branch.
            DateUtils.DateFormat.DATETIME_UNIT_MINUTE.toDate(it)?.let {
                DateUtils.DateFormat.DATETIME_UNIT_MINUTE_MDH_SPLIT_SLASH.toString(it)
            } ?: DateUtils.DateFormat.DATE.toDate(it)?.let {
                DateUtils.DateFormat.DATE_MD_SPLIT_SLASH.toString(it)
            }
        }
    // Same parsing as startTime, applied to the end.
    val endTime = data.dateSpan
        ?.end
        ?.replace(" ", "")
        ?.replace(":", "")
        ?.let {
            DateUtils.DateFormat.DATETIME_UNIT_MINUTE.toDate(it)?.let {
                DateUtils.DateFormat.DATETIME_UNIT_MINUTE_MDH_SPLIT_SLASH.toString(it)
            } ?: DateUtils.DateFormat.DATE.toDate(it)?.let {
                DateUtils.DateFormat.DATE_MD_SPLIT_SLASH.toString(it)
            }
        }
    // The branches are checked in order, so a span with both ends always uses the two-value
    // format. For example, a parsed start with a null end falls to the start-only format, and a
    // null start with a parsed end falls to the end-only format.
    return when {
        startTime != null && endTime != null -> {
            stringResource(R.string.traffic_term_format, startTime, endTime)
        }
        startTime != null -> {
            stringResource(R.string.traffic_term_format_only_start, startTime)
        }
        endTime != null -> {
            stringResource(R.string.traffic_term_format_only_end, endTime)
        }
        else -> {
            ""
        }
    }
}
