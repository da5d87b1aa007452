/*
 * Wraps the toolbar found in a fragment's base view: it sets the title and logo, installs
 * navigation icons with their click handling, and manages an image label appended to the toolbar
 * that can be shown or hidden. The constructor looks up the toolbar and adds the label only when
 * no child tagged with the label tag exists yet, so a second helper on the same view does not add
 * a duplicate. The navigation setup methods do nothing unless the fragment is attached to an
 * activity. Back navigation marks the fragment and asks the map activity's action handler to go
 * back, while drawer navigation picks an icon from a version check and the location-sharing state
 * and then toggles the drawer. The companion object resolves the action bar height from the theme,
 * which onConfigurationChanged applies to the toolbar, and refreshes the menu icon when the back
 * stack is empty.
 */
package com.sysazo.local.navitimetruck.ui.fragment

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import app.version.AppVersionChecker
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.util.SharingLocationPrefs

/**
 * fragment may be null, in which case the navigation and configuration methods return early;
 * baseView must not be null, because the constructor dereferences it with !!.
 */
open class ToolbarHelper(private val fragment: BaseFragment?, baseView: View?) {
    val toolbar: Toolbar?
    private val addingLabel: ImageView

    init {
        toolbar = baseView?.findViewById<View>(R.id.toolbar) as Toolbar
        addingLabel = ImageView(baseView!!.context)
        // The tag check keeps repeated construction on the same base view from stacking several
        // labels inside one toolbar.
        if (toolbar!!.findViewWithTag<View>(ADDING_LABEL_TAG) == null) {
            addingLabel.tag = ADDING_LABEL_TAG
            addingLabel.setImageResource(R.drawable.spot_share_adding_label)
            // The padding is horizontal only, with medium design spacing on each side and none
            // above or below.
            val padding = baseView.resources.getDimensionPixelSize(R.dimen.design_space_medium)
            addingLabel.setPadding(padding, 0, padding, 0)
            val addingLabelLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            toolbar.addView(addingLabel, addingLabelLayoutParams)
            // The label starts hidden until setAddingLabelShown(true) is called.
            addingLabel.visibility = View.GONE
        }
    }

    /**
     * The property toolbar already produces a JVM getter named getToolbar, so this function is
     * given a different JVM name to avoid a signature clash for Java callers.
     */
    @JvmName("toolbarOrNull")
    fun getToolbar(): Toolbar? {
        return toolbar
    }

    fun setTitle(title: String?) {
        if (toolbar != null) {
            toolbar.title = title
        }
    }

    fun setTitle(@StringRes title: Int) {
        if (toolbar != null) {
            toolbar.setTitle(title)
        }
    }

    fun setLogo(@DrawableRes resId: Int) {
        if (toolbar != null) {
            toolbar.setLogo(resId)
        }
    }

    /**
     * Passing null as the listener hands null to the toolbar's setNavigationOnClickListener.
     */
    fun initNavigation(@DrawableRes iconId: Int, listener: View.OnClickListener?) {
        if (fragment?.activity == null) {
            return
        }
        if (toolbar != null) {
            toolbar.setNavigationIcon(iconId)
        }
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(listener)
        }
    }

    fun addBackNavigation() {
        if (fragment?.activity == null) {
            return
        }
        // On click the fragment is flagged as a back target before backPage runs; if there is no
        // map activity, only the flag is set.
        initNavigation(
            R.drawable.toolbar_ic_arrow_back
        ) { view: View? ->
            val mapActivity = fragment.mapActivity
            fragment.isBackTarget = true
            if (mapActivity != null) {
                mapActivity.actionHandler?.backPage()
            }
        }
    }

    fun addBackNavigation(listener: View.OnClickListener) {
        if (fragment?.activity == null) {
            return
        }
        initNavigation(R.drawable.toolbar_ic_arrow_back, listener)
    }

    fun addDrawerNavigation() {
        if (fragment?.activity == null) {
            return
        }
        val context = fragment.context ?: return
        // The new-icon flag takes priority over sharing: with sharing active and the new-icon
        // check true, the result is toolbar_ic_menu_new; the plain menu icon is used only when
        // both are false.
        val resId =
            if (AppVersionChecker.isDrawerShowNewIcon()) R.drawable.toolbar_ic_menu_new else if (SharingLocationPrefs.isSharingActive(
                    context
                )
            ) R.drawable.toolbar_ic_menu_sharing_location else R.drawable.toolbar_ic_menu
        // If the fragment has no map activity at click time, the click does nothing.
        initNavigation(resId) { view: View? ->
            val mapActivity = fragment.mapActivity ?: return@initNavigation
            mapActivity.actionHandler.drawerToggle()

            // トップ表示中の場合にアナリティクスコールを発行
            if (mapActivity.actionHandler.isTopShowing()) {
                TruckAnalytics.TopFragmentAnalytics.sideMenu()
            }
        }
    }

    /**
     * This only changes the label object created by this helper instance.
     */
    fun setAddingLabelShown(showAddingLabel: Boolean) {
        if (showAddingLabel) {
            addingLabel.visibility = View.VISIBLE
        } else {
            addingLabel.visibility = View.GONE
        }
    }

    /**
     * Height and minimum height are both set to the resolved action bar size, so the toolbar
     * follows the value for the new configuration.
     */
    open fun onConfigurationChanged() {
        if (toolbar == null) {
            return
        }
        val activity = fragment?.activity ?: return
        val toolbarHeight = getToolbarHeight(activity)
        toolbar.layoutParams.height = toolbarHeight
        toolbar.minimumHeight = toolbarHeight
    }

    companion object {
        private const val ADDING_LABEL_TAG = "addingLabel"

        @JvmStatic
        fun getToolbarHeight(context: Context?): Int {
            val tv = TypedValue()
            var actionBarHeight = 0
            context?.theme?.resolveAttribute(R.attr.actionBarSize, tv, true)
            context?.resources?.let {
                actionBarHeight = it.getDimensionPixelSize(tv.resourceId)
            }
            return actionBarHeight
        }

        /**
         * Searches the activity's whole view hierarchy and returns null if no view has the toolbar
         * ID.
         */
        fun findToolbar(activity: Activity): Toolbar? {
            return activity.findViewById(R.id.toolbar)
        }

        /**
         * Uses the same icon priority as addDrawerNavigation but leaves the click listener
         * unchanged.
         */
        fun updateNavigationIcon(context: Context?, toolbar: Toolbar, isBackStackEmpty: Boolean) {
            if (context == null) {
                return
            }
            // When isBackStackEmpty is false, the current icon is left unchanged.
            if (!isBackStackEmpty) {
                return
            }
            val resId =
                if (AppVersionChecker.isDrawerShowNewIcon()) R.drawable.toolbar_ic_menu_new else if (SharingLocationPrefs.isSharingActive(
                        context
                    )
                ) R.drawable.toolbar_ic_menu_sharing_location else R.drawable.toolbar_ic_menu
            toolbar.setNavigationIcon(resId)
        }
    }
}
