package com.sysazo.local.navitimetruck.ui.fragment.help.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat

import com.google.accompanist.appcompattheme.AppCompatTheme
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.widget.compose.SimpleTopAppBar
import com.sysazo.util.AppUtils

class HelpAboutAppFragment : BaseFragment() {

    companion object {
        /**
         * Arguments are an empty bundle, so the screen depends on no creation parameters.
         */
        fun newInstance(): HelpAboutAppFragment {
            val bundle = Bundle().apply {}
            return HelpAboutAppFragment().apply { arguments = bundle }
        }
    }

    /**
     * Returned as the screen name required by BaseFragment; the Japanese label below is returned
     * the same way.
     */
    private val TAG = "helpAboutAppFragment"
    override fun getScreenName() = TAG

    private val JAPANESE_TAG = "このアプリについて画面"
    override fun getJapaneseScreenName() = JAPANESE_TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // Ties the composition to the fragment's view lifecycle, so it is disposed when the
            // view is destroyed even if the fragment instance stays alive.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppCompatTheme {
                    Scaffold(
                        topBar = {
                            SimpleTopAppBar(
                                R.string.help_about_app,
                                remember(this@HelpAboutAppFragment) {
                                    { mapActivity?.actionHandler?.backPage() }
                                }
                            )
                        }
                    ) {
                        // The activity may be null once the fragment is detached; the main view
                        // then shows an empty version line.
                        HelpAboutMainView(activity = activity)
                    }
                }
            }
        }
    }
}

@Composable
private fun HelpAboutMainView(
    activity: Activity?,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.gray_app_background)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // A null drawable skips the icon entirely, leaving only the text lines.
            val drawable =
                ResourcesCompat.getDrawable(LocalContext.current.resources, R.mipmap.ic_launcher, LocalContext.current.theme)

            // Render the launcher icon drawable into a bitmap for display
            if (drawable != null) {
                // The bitmap takes the drawable's intrinsic pixel size, so the image is shown at
                // that size.
                val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                Canvas(bitmap).run {
                    // Inside run, width and height are the canvas's, which match the bitmap, so
                    // the drawable fills the whole bitmap.
                    drawable.setBounds(0, 0, width, height)
                    drawable.draw(this)
                }
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.wrapContentSize()
                )
            }

            // The version name is substituted into the string resource; a missing activity or
            // resources gives an empty string rather than null.
            val versionNameParam: String = activity?.let { activity ->
                activity.resources?.getString(R.string.help_about_app_version, AppUtils.getVersionName(activity))
            } ?: ""

            Text(
                text = versionNameParam,
                fontSize = with(LocalDensity.current) { dimensionResource(id = R.dimen.design_text_size_medium_regular).toSp() },
                color = colorResource(id = R.color.primary_text_light),
                modifier = Modifier
                    .padding(top = dimensionResource(id = R.dimen.design_space_medium))
                    .wrapContentSize()
            )
            Text(
                text = stringResource(id = R.string.help_about_app_copyright_1),
                fontSize = with(LocalDensity.current) { dimensionResource(id = R.dimen.design_text_size_medium).toSp() },
                color = colorResource(id = R.color.primary_text_light),
                modifier = Modifier
                    .padding(top = 50.dp)
                    .wrapContentSize()
            )
            Text(
                text = stringResource(id = R.string.help_about_app_copyright_2),
                fontSize = with(LocalDensity.current) { dimensionResource(id = R.dimen.design_text_size_medium).toSp() },
                color = colorResource(id = R.color.secondary_text_light),
                modifier = Modifier
                    .padding(top = dimensionResource(id = R.dimen.design_space_xxsmall))
                    .wrapContentSize()
            )
        }
    }
}
