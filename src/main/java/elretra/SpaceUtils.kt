/*
 * Exposes the app's spacing and size dimensions to Jetpack Compose as read-only properties of a
 * singleton object. Every getter calls dimensionResource each time it is read, so nothing is
 * cached. The value is resolved against the current configuration and its resource qualifiers at
 * that moment. Because the getters are @Composable, they can only be read inside composable
 * functions. @ReadOnlyComposable marks them as only reading composition locals, which lets them be
 * called without their own composition group. Several purpose-named properties read the same
 * resource as a size-named one, so editing that resource moves all of them together.
 */
package elretra

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp

import com.sysazo.local.navitimetruck.R

/**
 * デザインガイドライン定義のサイズを返却します。
 */
object SpaceUtils {

    /**
     * ([R.dimen.design_space_xxsmall])
     */
    val xxsmall: Dp
        /**
         * Reading this outside a composable is a compile error. Inside one, the Dp follows the
         * resource for the active configuration, so a configuration change yields the new value on
         * the next recomposition.
         */
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_space_xxsmall)

    /**
     * ([R.dimen.design_space_xsmall])
     */
    val xsmall: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_space_xsmall)

    /**
     * ([R.dimen.design_space_small])
     */
    val small: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_space_small)

    /**
     * ([R.dimen.design_space_medium])
     */
    val medium: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_space_medium)

    /**
     * ([R.dimen.design_space_large])
     */
    val large: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_space_large)

    /**
     * ([R.dimen.design_space_xlarge])
     */
    val xlarge: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_space_xlarge)

    /**
     * ([R.dimen.design_space_xxlarge])
     */
    val xxlarge: Dp
        /**
         * The tablet-aware set below has no xxlarge counterpart, so a caller switching to that set
         * must pick another step.
         */
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_space_xxlarge)

    // region タブレットを考慮したサイズ

    /**
     * ([R.dimen.considered_tablet_design_space_xxsmall])
     */
    val xxsmallConsideredTablet: Dp
        /**
         * Reads a separate resource from xxsmall, so the two can be given different values
         * independently. Nothing here chooses between the standard and tablet-aware sets; the
         * caller picks one.
         */
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.considered_tablet_design_space_xxsmall)

    /**
     * ([R.dimen.considered_tablet_design_space_xsmall])
     */
    val xsmallConsideredTablet: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.considered_tablet_design_space_xsmall)

    /**
     * ([R.dimen.considered_tablet_design_space_small])
     */
    val smallConsideredTablet: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.considered_tablet_design_space_small)

    /**
     * ([R.dimen.considered_tablet_design_space_medium])
     */
    val mediumConsideredTablet: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.considered_tablet_design_space_medium)

    /**
     * ([R.dimen.considered_tablet_design_space_large])
     */
    val largeConsideredTablet: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.considered_tablet_design_space_large)

    /**
     * ([R.dimen.considered_tablet_design_space_xlarge])
     */
    val xlargeConsideredTablet: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.considered_tablet_design_space_xlarge)

    // endregion

    /**
     * ([R.dimen.footer_button_size])
     */
    val footerButtonSize: Dp
        /**
         * Footer sizes come from their own resources rather than the design_space scale, so they
         * do not change when that scale is edited.
         */
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.footer_button_size)

    /**
     * ([R.dimen.fragment_footer_area_button_height])
     */
    val fragmentFooterAreaButtonHeight: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.fragment_footer_area_button_height)

    // region 用途別のサイズ

    /**
     * ([R.dimen.design_space_xxsmall])
     */
    val tiny: Dp
        /**
         * Reads the same resource as xxsmall, so both return equal Dp in every configuration.
         */
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_space_xxsmall)

    /**
     * ([R.dimen.design_space_medium])
     */
    val regular: Dp
        /**
         * Shares design_space_medium with medium, margin and gridLarge, so changing that resource
         * resizes all four at once.
         */
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_space_medium)

    /**
     * ([R.dimen.design_space_medium])
     */
    val margin: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_space_medium)

    /**
     * ([R.dimen.design_space_xsmall])
     */
    val buttonPadding: Dp
        /**
         * Shares design_space_xsmall with xsmall, gapBetweenRelatedItems and gridDefault. To
         * change only this value, point it at a new resource instead of editing the shared one.
         */
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_space_xsmall)

    /**
     * ([R.dimen.design_space_xsmall])
     */
    val gapBetweenRelatedItems: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_space_xsmall)

    /**
     * ([R.dimen.design_space_xsmall])
     */
    val gridDefault: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_space_xsmall)

    /**
     * ([R.dimen.design_space_medium])
     */
    val gridLarge: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_space_medium)

    /**
     * ([R.dimen.component_dialog_side_space])
     */
    val edgeOfDialog: Dp
        /**
         * Uses its own dialog resource, so it is independent of the design_space scale.
         */
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.component_dialog_side_space)

    /**
     * ([R.dimen.design_corner_radius])
     */
    val cornerRadius: Dp
        /**
         * Returned as Dp, so it can be passed straight to shapes such as RoundedCornerShape. It is
         * resolved on each read like the other getters.
         */
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_corner_radius)

    // endregion
}
