/*
 * Builds one stay time setting row inside a ConstraintLayout scope, as a composable lambda. It
 * resets the scope, creates four references, places the point name, then either the hours and
 * minutes row with a divider or a spacer, then either a checkbox or a zero-height spacer. Each
 * constraint lambda is kept in the composer and keyed on the values it captures, so it is rebuilt
 * only when one of those changes. The Ref holders stayTimeEnable, isSelectable, stayHour and
 * stayMin are read during composition, and checkedState is shared with the checkbox's change
 * handler. After everything is bound, a change in the scope's helpersHashCode triggers
 * onHelpersChanged.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.view

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.material.CheckboxKt
import androidx.compose.material.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.res.ColorResources_androidKt
import androidx.compose.ui.res.PainterResources_androidKt
import androidx.compose.ui.res.PrimitiveResources_androidKt
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import kotlin.jvm.internal.Ref

/**
 * Content of the stay time setting item's ConstraintLayout: the point name, the stay time
 * (or a spacer) and the check box (or a spacer).
 */
class StayTimeSettingItemContent(
    private val scope: ConstraintLayoutScope,
    private val changed: Int,
    private val onHelpersChanged: () -> Unit,
    private val item: MasterViaPoint,
    private val startSpace: Dp,
    private val mediumSpace: Dp,
    private val stayTimeEnable: Ref.BooleanRef,
    private val xSmallSpace: Dp,
    private val isChecked: Boolean?,
    private val checkedState: MutableState<Boolean>,
    private val isSelectable: Ref.BooleanRef,
    private val onItemCheckChanged: (Boolean) -> Unit,
    private val dirty: Int,
    private val stayHour: Ref.IntRef,
    private val stayTimeColor: Long,
    private val stayMin: Ref.IntRef,
) : Function2<Composer, Int, Unit> {
    /**
     * Composer groups must open and close in matched pairs, and each startReplaceableGroup below
     * has its endReplaceableGroup in the same branch. The two branches of each if use different
     * group keys, so the composer can tell the layouts apart when stayTimeEnable or isChecked
     * flips.
     */
    override fun invoke(composer: Composer, changedFlags: Int) {
        // Nothing changed since the last composition: skip this group
        if ((changedFlags and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Taken before reset so the check at the end can tell whether building this content
            // changed the scope's helpers.
            val helpersHashCode = scope.helpersHashCode
            // Clears what the previous composition recorded in the scope before new references are
            // created from it.
            scope.reset()
            // Four references are used. name and time are always bound. divider is bound only
            // when stay time is shown. checkbox is bound in both checkbox branches because the
            // name and time constraints refer to it.
            val constrainedLayoutReferences = scope.createRefs()
            val name = constrainedLayoutReferences.a()
            val time = constrainedLayoutReferences.e()
            val divider = constrainedLayoutReferences.f()
            val checkbox = constrainedLayoutReferences.g()
            val pointName = item.point.getName()
            composer.startReplaceableGroup(-1452293058)
            // The name's text size comes from a dimension resource converted with the current
            // LocalDensity; each text below gets its size the same way.
            val nameFontSize = composer.consume(LocalDensity).K(PrimitiveResources_androidKt.dimensionResource(com.sysazo.local.navitimetruck.R.dimen.design_text_size_medium,composer,0))
            composer.endReplaceableGroup()
            val nameColor = ColorResources_androidKt.colorResource(com.sysazo.local.navitimetruck.R.color.primary_text_light,composer,0)
            val nameOverflow = TextOverflow.a()
            val nameModifier = SizeKt.G(Modifier,null,false,3,null)
            composer.startReplaceableGroup(1618982084)
            val nameConstraintChanged = composer.changed(startSpace) or composer.changed(checkbox) or composer.changed(mediumSpace)
            var nameConstraint = composer.rememberedValue()
            // The lambda is cached in a composer slot. On first composition the slot holds
            // Composer.Empty, and later the lambda is rebuilt only if startSpace, checkbox or
            // mediumSpace changed. A recomposition where only stayHour changed reuses the same
            // lambda instance.
            if (nameConstraintChanged || nameConstraint == Composer.Empty) {
                nameConstraint = startSpaceConstraint(startSpace, checkbox, mediumSpace)
                composer.updateRememberedValue(nameConstraint)
            }
            composer.endReplaceableGroup()
            // pointName is passed with a modifier that binds it to the name reference under
            // nameConstraint, along with nameOverflow and a line limit of Integer.MAX_VALUE.
            TextKt.c(pointName, scope.k(nameModifier, name, nameConstraint as (ConstrainScope) -> Unit), nameColor, nameFontSize, null, null, null, 0L, null, null, 0L, nameOverflow, false, Integer.MAX_VALUE, null, null, composer, 0, 3120, 55280)
            // With stay time enabled, the time reference holds the hours and minutes row and
            // divider gets a spacer tied to time. Otherwise time is bound to a plain spacer and
            // divider is left unbound.
            if (stayTimeEnable.element) {
                composer.startReplaceableGroup(-1452292244)
                val timeRowModifier = SizeKt.I(Modifier,null,false,3,null)
                composer.startReplaceableGroup(1618982084)
                val refsChanged = composer.changed(checkbox) or composer.changed(name)
                // The keys are xSmallSpace, checkbox and name, matching what
                // xSmallSpaceConstraint receives.
                val timeConstraintChanged = composer.changed(xSmallSpace) or refsChanged
                var timeConstraint = composer.rememberedValue()
                if (timeConstraintChanged || timeConstraint == Composer.Empty) {
                    timeConstraint = xSmallSpaceConstraint(checkbox, name, xSmallSpace)
                    composer.updateRememberedValue(timeConstraint)
                }
                composer.endReplaceableGroup()
                val timeModifier = scope.k(
                    timeRowModifier,
                    time,
                    timeConstraint as (ConstrainScope) -> Unit
                )
                // The Row layout is expanded inline here. A reusable layout node is created on
                // insertion or reused otherwise, its measure policy, density, layout direction and
                // view configuration are set through Updater, and then the modifier is
                // materialized before children are added. These steps must stay in this order.
                composer.startReplaceableGroup(693286680)
                val measurePolicy = RowKt.rowMeasurePolicy(Arrangement.e(), Alignment.l(),composer,0)
                composer.startReplaceableGroup(-1323940314)
                val density = composer.consume(LocalDensity)
                val layoutDirection = composer.consume(LocalLayoutDirection)
                val viewConfiguration = composer.consume(LocalViewConfiguration)
                val nodeCompanion = ComposeUiNode.Companion
                val factory = nodeCompanion.Constructor
                val materializer = LayoutKt.materializerOf(timeModifier)
                if (composer.applier !is Applier<*>) {
                    invalidApplier()
                }
                composer.startReusableNode()
                // inserting is true when this node is first composed, so a new node is built from
                // factory; on recomposition the existing node is kept with useNode.
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                composer.disableReusing()
                val updater = Updater<ComposeUiNode>(composer)
                updater.set(measurePolicy, nodeCompanion.SetMeasurePolicy)
                updater.set(density, nodeCompanion.SetDensity)
                updater.set(layoutDirection, nodeCompanion.SetLayoutDirection)
                updater.set(viewConfiguration, nodeCompanion.SetViewConfiguration)
                composer.enableReusing()
                // materializer applies timeModifier, including the time constraint binding, to the
                // node just set up.
                materializer.invoke(SkippableUpdater(composer), composer, 0)
                composer.startReplaceableGroup(2058660585)
                val rowScope = RowScopeInstance
                // Hours are printed without padding, so a stayHour of 2 shows as 2 before the hour
                // unit label.
                val format = String.format("%d", stayHour.element)
                composer.startReplaceableGroup(2091090918)
                val hourFontSize = composer.consume(LocalDensity).K(PrimitiveResources_androidKt.dimensionResource(com.sysazo.local.navitimetruck.R.dimen.design_text_size_large,composer,0))
                composer.endReplaceableGroup()
                TextKt.c(format, rowScope.b(SizeKt.I(Modifier,null,false,3,null)), stayTimeColor, hourFontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, composer, 0, 0, 65520)
                composer.startReplaceableGroup(2091091383)
                val hourUnitFontSize = composer.consume(LocalDensity).K(PrimitiveResources_androidKt.dimensionResource(com.sysazo.local.navitimetruck.R.dimen.design_text_size_xsmall,composer,0))
                composer.endReplaceableGroup()
                val hourUnitColor = ColorResources_androidKt.colorResource(com.sysazo.local.navitimetruck.R.color.primary_text_light,composer,0)
                // The unit label gets stay_time_setting_item_time_unit_side_space on both sides
                // and design_space_xxsmall as its last padding value, and is aligned within the
                // row with Alignment.a.
                TextKt.c(
                    "時間",
                    rowScope.d(
                        PaddingKt.m(SizeKt.I(Modifier,null,false,3,null),PrimitiveResources_androidKt.dimensionResource(com.sysazo.local.navitimetruck.R.dimen.stay_time_setting_item_time_unit_side_space,composer,0), 0.0f,PrimitiveResources_androidKt.dimensionResource(com.sysazo.local.navitimetruck.R.dimen.stay_time_setting_item_time_unit_side_space,composer,0),PrimitiveResources_androidKt.dimensionResource(com.sysazo.local.navitimetruck.R.dimen.design_space_xxsmall,composer,0), 2, null),
                        Alignment.a()
                    ),
                    hourUnitColor,
                    hourUnitFontSize,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    null,
                    null,
                    composer,
                    6,
                    0,
                    65520
                )
                // Minutes are padded to two digits: a stayMin of 5 becomes 05 and 45 stays 45, so
                // 2 hours 5 minutes reads as 2, hour label, 05, minute label.
                val minuteText = String.format("%02d", stayMin.element)
                composer.startReplaceableGroup(2091092214)
                val minuteFontSize = composer.consume(LocalDensity).K(PrimitiveResources_androidKt.dimensionResource(com.sysazo.local.navitimetruck.R.dimen.design_text_size_large,composer,0))
                composer.endReplaceableGroup()
                TextKt.c(minuteText, rowScope.b(SizeKt.I(Modifier,null,false,3,null)), stayTimeColor, minuteFontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, composer, 0, 0, 65520)
                composer.startReplaceableGroup(2091092678)
                val minuteUnitFontSize = composer.consume(LocalDensity).K( PrimitiveResources_androidKt.dimensionResource(com.sysazo.local.navitimetruck.R.dimen.design_text_size_xsmall,composer,0))
                composer.endReplaceableGroup()
                val minuteUnitColor = ColorResources_androidKt.colorResource(com.sysazo.local.navitimetruck.R.color.primary_text_light,composer,0)
                TextKt.c(
                    "分",
                    rowScope.d(
                        PaddingKt.m(SizeKt.I(Modifier,null,false,3,null),PrimitiveResources_androidKt.dimensionResource(com.sysazo.local.navitimetruck.R.dimen.stay_time_setting_item_time_unit_side_space,composer,0), 0.0f, PrimitiveResources_androidKt.dimensionResource(com.sysazo.local.navitimetruck.R.dimen.stay_time_setting_item_time_unit_side_space,composer,0),PrimitiveResources_androidKt.dimensionResource(com.sysazo.local.navitimetruck.R.dimen.design_space_xxsmall,composer,0), 2, null),
                        Alignment.a()
                    ),
                    minuteUnitColor,
                    minuteUnitFontSize,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    null,
                    null,
                    composer,
                    6,
                    0,
                    65520
                )
                composer.startReplaceableGroup(-1452289309)
                // A null isChecked means this item gets no checkbox, so a drop-down arrow image is
                // added to the end of the row instead. The enclosing group is opened in both
                // cases, so the group structure does not change with isChecked.
                if (isChecked == null) {
                    ImageKt.Image(
                        PainterResources_androidKt.painterResource(com.sysazo.local.navitimetruck.R.drawable.ic_arrow_drop_down, composer, 0),
                        null,
                        rowScope.d(PaddingKt.m(SizeKt.I(Modifier,null,
                            false, 3, null),PrimitiveResources_androidKt.dimensionResource(com.sysazo.local.navitimetruck.R.dimen.design_space_xsmall,
                            composer,
                            0),
                            0.0f,PrimitiveResources_androidKt.dimensionResource(com.sysazo.local.navitimetruck.R.dimen.design_space_xsmall,
                            composer,
                            0),
                            0.0f, 10, null),
                            Alignment.i()
                        ),
                        null,
                        null,
                        0.0f,
                        null,
                        composer,
                        56,
                        120
                    )
                }
                // Closing follows the reverse of the opening order: the arrow group, the row
                // content group, the layout node, then the two outer row groups.
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                composer.endNode()
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                // The divider modifier is built from 1.dp and the gray_divider_light color.
                val dividerModifier = BackgroundKt.d(SizeKt.o(Modifier, 1.dp), ColorResources_androidKt.colorResource(com.sysazo.local.navitimetruck.R.color.gray_divider_light,composer,0), null, 2, null)
                composer.startReplaceableGroup(1618982084)
                // The keys cover every value the lambda captures: startSpace, time and
                // mediumSpace. Leaving one out would keep the old lambda after that value changed,
                // and the divider would keep its old margins.
                val dividerConstraintChanged = composer.changed(startSpace) or composer.changed(time) or composer.changed(mediumSpace)
                var dividerConstraint = composer.rememberedValue()
                if (dividerConstraintChanged || dividerConstraint == Composer.Empty) {
                    dividerConstraint = { constrainScope: ConstrainScope ->
                        constrainScope.f().linkTo(constrainScope.e().d(), startSpace)
                        constrainScope.g().linkTo(time.a())
                        constrainScope.c().linkTo(time.b())
                        constrainScope.b().linkTo(constrainScope.e().a(), mediumSpace)
                        constrainScope.k(Dimension.a())
                    }
                    composer.updateRememberedValue(dividerConstraint)
                }
                composer.endReplaceableGroup()
                SpacerKt.Spacer(scope.k(dividerModifier, divider, dividerConstraint as (ConstrainScope) -> Unit), composer, 0)
                composer.endReplaceableGroup()
            } else {
                composer.startReplaceableGroup(-1452287766)
                // The spacer takes the time reference, so the item still has an element where the
                // time row would be. It is sized with mediumSpace and linked to name and to the
                // parent.
                val spacerModifier = SizeKt.o(SizeKt.n(Modifier, 0.0f, 1, null), mediumSpace)
                composer.startReplaceableGroup(1157296644)
                // The lambda captures only name, so name is its only key.
                val spacerConstraintChanged = composer.changed(name)
                var spacerConstraint = composer.rememberedValue()
                if (spacerConstraintChanged || spacerConstraint == Composer.Empty) {
                    spacerConstraint = { constrainScope: ConstrainScope ->
                        constrainScope.g().linkTo(name.a())
                        constrainScope.b().linkTo(constrainScope.e().a())
                    }
                    composer.updateRememberedValue(spacerConstraint)
                }
                composer.endReplaceableGroup()
                SpacerKt.Spacer(scope.k(spacerModifier, time, spacerConstraint as (ConstrainScope) -> Unit), composer, 0)
                composer.endReplaceableGroup()
            }
            // The checkbox is shown only when isChecked is non-null and stay time is enabled. In
            // every other case the checkbox reference is bound to a spacer instead.
            if (isChecked != null && stayTimeEnable.element) {
                composer.startReplaceableGroup(-1452287226)
                val checkboxWrapModifier = SizeKt.I(Modifier,null,false,3,null)
                composer.startReplaceableGroup(1157296644)
                // The lambda captures only xSmallSpace, so xSmallSpace is its only key.
                val checkboxConstraintChanged = composer.changed(xSmallSpace)
                var checkboxConstraint = composer.rememberedValue()
                if (checkboxConstraintChanged || checkboxConstraint == Composer.Empty) {
                    checkboxConstraint = { constrainScope: ConstrainScope ->
                        constrainScope.g().linkTo(constrainScope.e().e())
                        constrainScope.c().linkTo(constrainScope.e().b(), xSmallSpace)
                        constrainScope.b().linkTo(constrainScope.e().a())
                    }
                    composer.updateRememberedValue(checkboxConstraint)
                }
                composer.endReplaceableGroup()
                val checkboxModifier = scope.k(
                    checkboxWrapModifier,
                    checkbox,
                    checkboxConstraint as (ConstrainScope) -> Unit
                )
                // The box shows checkedState's current value. isSelectable.element goes into
                // Checkbox's enabled parameter, so an unselectable item still shows the box but
                // does not respond to taps.
                val booleanValue = checkedState.value
                val element = isSelectable.element
                composer.startReplaceableGroup(
                    511388516
                )
                val changedInstance = composer.changed(checkedState) or composer.changed(onItemCheckChanged)
                var rememberedValue = composer.rememberedValue()
                // The handler is remembered against checkedState and onItemCheckChanged. It writes
                // the new value into checkedState first and then reports the same value, so
                // tapping an unchecked box stores true and calls onItemCheckChanged(true).
                if (changedInstance || rememberedValue == Composer.Empty) {
                    rememberedValue = { checked: Boolean ->
                        checkedState.value = checked
                        onItemCheckChanged.invoke(checked)
                    }
                    composer.updateRememberedValue(rememberedValue)
                }
                composer.endReplaceableGroup()
                CheckboxKt.Checkbox(booleanValue,
                    (rememberedValue as (Boolean) -> Unit),
                    checkboxModifier,
                    element,
                    null,
                    null,
                    composer,
                    0,
                    48
                )
                composer.endReplaceableGroup()
            } else {
                composer.startReplaceableGroup(-1452286433)
                // Each time this branch composes, checkedState is forced to false. Hiding the
                // checkbox therefore clears any earlier check, and a later return to the checkbox
                // branch starts unchecked.
                checkedState.value = false
                // A spacer of zero height still binds checkbox so the name and time constraints
                // that refer to it keep a target.
                SpacerKt.Spacer(scope.k(SizeKt.o(SizeKt.C(Modifier, mediumSpace), 0.dp), checkbox, { constrainScope: ConstrainScope ->
                    constrainScope.c().linkTo(constrainScope.e().b())
                }), composer, 0)
                composer.endReplaceableGroup()
            }
            // Runs after every reference has been bound, so the hash now reflects this
            // composition; if it differs from the value taken before reset, onHelpersChanged is
            // called.
            if (scope.helpersHashCode != helpersHashCode) {
                onHelpersChanged.invoke()
            }
        }
    }
}
