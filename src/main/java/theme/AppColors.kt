/*
 * Exposes the app's shared colors as composable getters with no backing field, so each access
 * reads its color resource again and must happen inside a composition.
 */
package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource

import com.sysazo.local.navitimetruck.R

/**
 * アプリ共通の色を返却します。
 */
object AppColors {

    val white: Color
        @Composable
        get() = colorResource(id = R.color.point_white)

    val textPrimary: Color
        @Composable
        get() = colorResource(id = R.color.text_color_primary)

    val surfacePrimary: Color
        @Composable
        get() = colorResource(id = R.color.blue_main)

    val surfaceSecondary: Color
        @Composable
        get() = colorResource(id = R.color.gray_toolbar)
}
