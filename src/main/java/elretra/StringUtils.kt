/*
 * Gives composables the shared placeholder strings as read-only properties. Each read calls
 * stringResource, so the text follows the current locale and can only be read inside composable
 * functions.
 */
package elretra

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.res.stringResource

import com.sysazo.local.navitimetruck.R

/**
 * 共通で使用する文字列を返却します
 */
object StringUtils {
    /**
     * 未定を表すテキスト
     */
    val unknownText: String
        @Composable
        @ReadOnlyComposable
        get() = stringResource(id = R.string.common_text_unknown)

    /**
     * 未定(日付)を表すテキスト
     */
    val unknownDate: String
        @Composable
        @ReadOnlyComposable
        get() = stringResource(id = R.string.common_text_unknown_date)
}
