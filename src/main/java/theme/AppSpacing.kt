/*
 * Exposes the app's shared spacing values as Dp getters that read dimension resources on every
 * access; being read-only composables, they can be called from composable code without adding a
 * group of their own.
 */
package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp

import com.sysazo.local.navitimetruck.R

/**
 * アプリ共通の余白を返却します。
 */
object AppSpacing {

    /**
     * The names sit one step above the resources they read: extraSmall reads xxsmall, small reads
     * xsmall and semiHeavy reads small.
     */
    val extraSmall: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_space_xxsmall)

    val small: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_space_xsmall)

    val semiHeavy: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_space_small)

    val medium: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_space_medium)
}
