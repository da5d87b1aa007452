/*
 * Exposes the design text sizes to Compose as read-only @Composable properties that call
 * dimensionResource on every read, with no caching. The properties are typed Dp, not TextUnit, so
 * a caller setting a font size has to convert, for example with LocalDensity's toSp. The
 * purpose-named properties in the last region reuse the standard resources, so each one equals one
 * of the size-named properties.
 */
package elretra

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp

import com.sysazo.local.navitimetruck.R

/**
 * デザインガイドライン定義のテキストサイズを返却します。
 */
object TextSizeUtils {

    /**
     * 大サイズ([R.dimen.design_text_size_large])
     */
    val large: Dp
        /**
         * The tablet-aware set below has no large entry. It adds a medium_regular step that has no
         * standard counterpart.
         */
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_text_size_large)

    /**
     * 中サイズ([R.dimen.design_text_size_medium])
     */
    val medium: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_text_size_medium)

    /**
     * 小サイズ([R.dimen.design_text_size_small])
     */
    val small: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_text_size_small)

    /**
     * 超小サイズ([R.dimen.design_text_size_xsmall])
     */
    val xsmall: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_text_size_xsmall)

    /**
     * 極小サイズ([R.dimen.design_text_size_xxsmall])
     */
    val xxsmall: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_text_size_xxsmall)

    // region タブレットを考慮したサイズ

    /**
     * 極小サイズ([R.dimen.considered_tablet_design_text_size_xxsmall])
     */
    val xxsmallConsideredTablet: Dp
        /**
         * Each tablet-aware size reads its own resource, so it can differ from the same-named
         * standard size. Nothing here selects between the two sets; the caller does.
         */
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.considered_tablet_design_text_size_xxsmall)

    /**
     * 超小サイズ([R.dimen.considered_tablet_design_text_size_xsmall])
     */
    val xsmallConsideredTablet: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.considered_tablet_design_text_size_xsmall)

    /**
     * 小サイズ([R.dimen.considered_tablet_design_text_size_small])
     */
    val smallConsideredTablet: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.considered_tablet_design_text_size_small)

    /**
     * 中サイズ([R.dimen.considered_tablet_design_text_size_medium])
     */
    val mediumConsideredTablet: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.considered_tablet_design_text_size_medium)

    /**
     * 中小サイズ([R.dimen.considered_tablet_design_text_size_medium_regular])
     */
    val mediumRegularConsideredTablet: Dp
        /**
         * Only the tablet-aware set defines this medium_regular step, so there is no standard
         * property to fall back to.
         */
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.considered_tablet_design_text_size_medium_regular)

    // endregion

    // region 用途別のサイズ

    /**
     * ([R.dimen.design_text_size_large])
     */
    val largeRegular: Dp
        /**
         * Reads the same resource as large despite the Regular suffix. Only a size is returned; no
         * weight or style is applied here.
         */
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_text_size_large)

    /**
     * ([R.dimen.design_text_size_medium])
     */
    val normal: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_text_size_medium)

    /**
     * ([R.dimen.design_text_size_small])
     */
    val subText: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_text_size_small)

    /**
     * ([R.dimen.design_text_size_xsmall])
     */
    val caption: Dp
        /**
         * caption and helper both read design_text_size_xsmall, so they always match each other
         * and xsmall.
         */
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_text_size_xsmall)

    /**
     * ([R.dimen.design_text_size_xsmall])
     */
    val helper: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_text_size_xsmall)

    /**
     * ([R.dimen.design_text_size_xxsmall])
     */
    val footnote: Dp
        /**
         * Reads the smallest standard step, design_text_size_xxsmall, the same resource as
         * xxsmall.
         */
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_text_size_xxsmall)

    // endregion
}
