/*
 * Shared base for screens that show passable-route data on the map. onCreate reads the term type
 * and the route-result flag from the arguments, and onViewCreated uses both to set the toolbar
 * title and menu and to start the passable-route display through the map helper. onRemoveView
 * stops that display again. The toolbar height sets the map parts' top margin, both when the view
 * is created and on each configuration change. Map-spot taps are reported as active and long
 * presses as inactive.
 */
package com.sysazo.local.navitimetruck.ui.fragment.passableroute

import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.annotation.CallSuper
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapEvent
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.passableroute.PassableRouteTermType

public abstract class BasePassableRouteFragment : BaseFragment(), IMapEvent.IShowMapEventActivation {
    @JvmField
    protected var toolbarHelper: ToolbarHelper? = null
    @JvmField
    protected var mapFragmentHelper: MapFragmentHelper? = null

    @JvmField
    protected var termType: PassableRouteTermType? = null
    protected var isFromRouteResult: Boolean = false

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The top margin is re-applied here because the toolbar height can change with the
        // configuration. Before onViewCreated the helper is still null, so this line does nothing.
        mapFragmentHelper?.setMapPartsContainerTopMargin(ToolbarHelper.getToolbarHeight(context))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // The cast is to a non-null type. If arguments exist but lack this key,
            // getSerializable yields null and the cast throws.
            termType = getSerializable(BUNDLE_KEY_TERM_TYPE) as PassableRouteTermType
            // This defaults to false when the key is absent, which is what happens with the
            // promotion factory because it never puts this key.
            isFromRouteResult = getBoolean(BUNDLE_KEY_IS_FROM_ROUTE_RESULT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // toolbar
        toolbarHelper = setToolbar(view)
        toolbarHelper?.run {
            // A route-result entry always gets the route-result title, whatever the term type is.
            if (isFromRouteResult) {
                setTitle(R.string.route_result_title)
            } else {
                setTitle(R.string.passable_route_title)
            }
            // Only the NORMAL term gets the menu and the click listener. Any other term type, and
            // a null term type, gets neither.
            if (termType == PassableRouteTermType.NORMAL) {
                toolbar?.inflateMenu(R.menu.menu_passable_route)
                toolbar?.setOnMenuItemClickListener {
                    // Menu clicks are routed to onOptionsItemSelected, which opens the help
                    // dialog.
                    return@setOnMenuItemClickListener onOptionsItemSelected(it)
                }
            }
        }

        // map
        mapFragmentHelper = MapFragmentHelper.find(activity)
        mapFragmentHelper?.run {
            setMapPartsContainerTopMargin(ToolbarHelper.getToolbarHeight(context))
            // The bottom margin keeps map parts clear of the footer button height. It falls back
            // to 0 when there is no context.
            setMapPartsContainerBottomMargin(context?.resources?.getDimension(R.dimen.fragment_footer_area_button_height)?.toInt() ?: 0)
            // This relies on termType and isFromRouteResult having been read in onCreate.
            startPassableRoute(termType, isFromRouteResult)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item opens the help dialog, because only the passable-route menu is inflated here.
        showDialogFragment(PassableRouteHelpDialogFragment.instance(), 0)
        return true
    }

    @CallSuper
    override fun onRemoveView() {
        super.onRemoveView()
        // This is the counterpart of startPassableRoute in onViewCreated. Because of CallSuper,
        // subclasses must call super so that the display is stopped.
        mapFragmentHelper?.stopPassableRoute()
    }

    public override fun isActiveClickMapSpot(data: NTMapSpotData?): Boolean {
        return true
    }

    public override fun isActiveLongPress(location: NTGeoLocation?): Boolean {
        return false
    }

    companion object {
        const val BUNDLE_KEY_TERM_TYPE: String = "bundle_key_term_type"
        const val BUNDLE_KEY_IS_FROM_ROUTE_RESULT: String = "bundle_key_is_from_route_result"
    }
}
