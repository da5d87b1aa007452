/*
 * Turns the app's named color resources into Compose Color values through colorResource, so every
 * accessor must be called from inside a composition. The functions and the @Composable property
 * getters read the current resources on each call, and the object caches nothing. Some accessors
 * share one resource, so editing that resource changes all of them: subText and
 * getDialogOthersTextColor both read text_color_sub, and border and getDialogSeparatorColor both
 * read gray_divider.
 */
package elretra

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource

import com.sysazo.local.navitimetruck.R

/**
 * Each member reads exactly one color resource, so the Color it returns follows whatever the
 * active configuration resolves that resource to.
 */
object ColorUtils {
    /**
     * 透過
     */
    @Composable
    fun getTransparent() = colorResource(id = android.R.color.transparent)

    @Composable
    fun getGrayToolbar() = colorResource(id = R.color.gray_toolbar)

    @Composable
    fun getGrayAppBackground() = colorResource(id = R.color.gray_app_background)

    @Composable
    fun getGrayItemBackground() = colorResource(id = R.color.gray_item_background)

    @Composable
    fun getGrayItemHighlight() = colorResource(id = R.color.gray_item_highlight)

    @Composable
    fun getGrayInactive() = colorResource(id = R.color.gray_inactive)

    @Composable
    fun getGrayTransparent() = colorResource(id = R.color.gray_transparent)

    @Composable
    fun getBlueMain() = colorResource(id = R.color.blue_main)

    @Composable
    fun getBlueSecond() = colorResource(id = R.color.blue_second)

    @Composable
    fun getBlueSystem() = colorResource(id = R.color.blue_system)

    @Composable
    fun getPrimaryTextLight() = colorResource(id = R.color.primary_text_light)

    @Composable
    fun getSecondaryTextLight() = colorResource(id = R.color.secondary_text_light)

    @Composable
    fun getDisableTextLight() = colorResource(id = R.color.disable_text_light)

    @Composable
    fun getGrayDividerLight() = colorResource(id = R.color.gray_divider_light)

    @Composable
    fun getPrimaryTextDark() = colorResource(id = R.color.primary_text_dark)

    @Composable
    fun getSecondaryTextDark() = colorResource(id = R.color.secondary_text_dark)

    @Composable
    fun getPointYellow() = colorResource(id = R.color.point_yellow)

    @Composable
    fun getPointWhite() = colorResource(id = R.color.point_white)

    val background: Color
        @Composable
        get() = colorResource(id = R.color.app_bg)

    val border: Color
        @Composable
        get() = colorResource(id = R.color.gray_divider)

    val textPrimary: Color
        @Composable
        get() = colorResource(id = R.color.text_color_primary)

    val subText: Color
        @Composable
        get() = colorResource(id = R.color.text_color_sub)

    val linkText: Color
        @Composable
        get() = colorResource(id = R.color.text_color_blue)

    /**
     * This reads the same resource as getPrimaryTextLight, so icons and primary light text change
     * together.
     */
    val primaryIconLight: Color
        @Composable
        get() = colorResource(id = R.color.primary_text_light)

    /**
     * This shares gray_item_highlight with getGrayItemHighlight, so the ripple and the highlight
     * always match.
     */
    @Composable
    fun getRippleColor() = colorResource(id = R.color.gray_item_highlight)

    @Composable
    fun getDialogBackgroundColor() = colorResource(id = R.color.app_contents_bg_default)

    @Composable
    fun getDialogLayerColor() = colorResource(id = R.color.app_contents_bg_light)

    @Composable
    fun getDialogTextColor() = colorResource(id = R.color.text_color_default)

    @Composable
    fun getDialogOthersTextColor() = colorResource(id = R.color.text_color_sub)

    @Composable
    fun getDialogSeparatorColor() = colorResource(id = R.color.gray_divider)

    /**
     * This reads secondary_text_light, the same resource as getSecondaryTextLight.
     */
    @Composable
    fun getOthersGrayTextColor() = colorResource(id = R.color.secondary_text_light)
}
