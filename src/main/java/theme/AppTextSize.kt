/*
 * Exposes the app's shared medium text size, read from a dimension resource on each access and
 * returned as Dp, not sp.
 */
package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp

import com.sysazo.local.navitimetruck.R

/**
 * アプリ共通のテキストサイズを返却します。
 */
object AppTextSize {

    val medium: Dp
        @Composable
        @ReadOnlyComposable
        get() = dimensionResource(id = R.dimen.design_text_size_medium)
}
