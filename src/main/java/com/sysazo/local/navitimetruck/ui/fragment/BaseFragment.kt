/*
 * Common base for the app's screens. It logs screen transitions and time on screen to analytics,
 * queues user-data synchronization for pro members when a screen pauses or is removed, and
 * forwards lifecycle events to a LimitedWhileDrivingHelper so pages that opt in can show a driving
 * restriction dialog. The display start time is set in onViewCreated and read in onPause. Location
 * permission checks go through the dispatcher extension functions, and their results come back as
 * onGrantedLocationPermissions or onDeniedLocationPermissions. Dialogs are shown with this
 * fragment as the callback target.
 */
package com.sysazo.local.navitimetruck.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import com.sysazo.contents.action.userdata.UserDataSynchronizedService
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.ui.activity.FragmentBackStackUtils
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.activity.IMapEvent
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentCallback
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.MemberUtils
import java.util.regex.Pattern

abstract class BaseFragment : Hilt_BaseFragment(), DialogFragmentCallback,
    IMapEvent.ILimitedWhileDriving {
    protected abstract fun getScreenName(): String?
    protected abstract fun getJapaneseScreenName(): String?
    open fun getTitleString(): String {
        return ""
    }

    /**
     * The removal state is kept by FragmentBackStackUtils, not in a field here; setFragmentRemoved
     * writes it.
     */
    open val isFragmentRemoved: Boolean
        get() = FragmentBackStackUtils.isRemoved(this)
    open fun isOrientationPortrait(): Boolean? = null

    /**
     * When true, showDialogFragment returns at once, so no dialog opens from this fragment.
     */
    var isBackTarget: Boolean = false

    private var mUiHandler: Handler? = null

    private var mToolbarHelper: ToolbarHelper? = null
    private var mLimitedWhileDrivingHelper: LimitedWhileDrivingHelper? = null
    /**
     * Wall-clock milliseconds at view creation; onPause subtracts it and divides by 1000f, so 4500
     * ms on screen is logged as 4.5 seconds.
     */
    private var mDisplayTime: Long = 0

    /**
     * Shows nothing itself. If both location permissions are already held,
     * onGrantedLocationPermissions runs at once; otherwise a system request is made and the answer
     * arrives later through onRequestPermissionsResult.
     */
    fun checkLocationPermissions() {
        onGrantedLocationPermissionsWithPermissionCheck()
    }

    /**
     * Created on first access and reused after that; it always posts to the main thread, whatever
     * thread reads it.
     */
    protected val uiHandler: Handler
        get() {
            if (mUiHandler == null) {
                mUiHandler = Handler(Looper.getMainLooper())
            }
            return mUiHandler!!
        }

    /**
     * Either helper may still be null here: the toolbar helper exists only after setToolbar, and
     * the driving helper only after onCreate.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (mToolbarHelper != null) {
            mToolbarHelper!!.onConfigurationChanged()
        }
        if (mLimitedWhileDrivingHelper != null) {
            mLimitedWhileDrivingHelper!!.onConfigurationChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Splits the class string on literal dots to log only the simple name, so "class
        // com.a.MyFragment" logs "MyFragment"; Pattern.quote stops the dot from acting as a regex
        // wildcard.
        val classData = this.javaClass.toString().split(Pattern.quote(".").toRegex())
            .toTypedArray()
        if (classData.isNotEmpty()) {
            Log.d("class", "onCreate : " + classData[classData.size - 1])
        }
        // Created here, so configuration, pause and driving callbacks that arrive before onCreate
        // find null and skip it.
        mLimitedWhileDrivingHelper = LimitedWhileDrivingHelper(getActivity())
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mLimitedWhileDrivingHelper != null) {
            mLimitedWhileDrivingHelper!!.onDestroy()
        }
    }

    /**
     * The dialog appears only while the fragment is attached and the subclass marks this page as
     * limited through isLimitedWhileDrivingPage.
     */
    override fun onDriving() {
        if (getActivity() == null) {
            return
        }
        if (!isLimitedWhileDrivingPage()) {
            return
        }
        if (mLimitedWhileDrivingHelper != null) {
            mLimitedWhileDrivingHelper!!.showLimitedWhileDrivingDialog()
        }
    }

    override fun onPause() {
        // Runs before super.onPause. Nothing is logged when no map helper is found, because the
        // mesh scale and zoom level come from that helper.
        val helper: MapFragmentHelper? = MapFragmentHelper.find(getActivity())
        if (helper != null) {
            TruckAnalytics.ScreenLogAnalytics.logScreenRemoved(
                getScreenName() ?: "",
                getJapaneseScreenName() ?: "",
                (System.currentTimeMillis() - mDisplayTime) / 1000f,
                helper.mapMeshScale,
                helper.mapZoomLevel
            )
        }
        super.onPause()

        val activity: Activity? = getActivity()
        // Sync is queued only for pro members. onRemoveView repeats this check, so a screen being
        // removed queues sync on both pause and stop.
        if (activity != null && MemberUtils.isTruckPro(activity)) {
            UserDataSynchronizedService.enqueueTypes(activity.applicationContext)
        }
        if (mLimitedWhileDrivingHelper != null) {
            mLimitedWhileDrivingHelper!!.onPause()
        }
    }

    open fun onRemoveView() {
        val activity: Activity? = getActivity()
        if (activity != null && MemberUtils.isTruckPro(activity)) {
            UserDataSynchronizedService.enqueueTypes(activity.applicationContext)
        }
    }

    open fun onMapCopyrightChanged(copyrights: Set<String>?) {
    }

    open fun onMapButtonClicked(): Boolean {
        return false
    }

    /**
     * Hands off to the dispatcher extension, which acts only on its own request code and ignores
     * any other.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()
        if (mLimitedWhileDrivingHelper != null) {
            mLimitedWhileDrivingHelper!!.onResume()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        // onRemoveView runs only while the fragment is being removed, not on a plain stop such as
        // moving to the background.
        if (isRemoving()) {
            onRemoveView()
        }
    }

    override fun onStoppingDrive() {
        if (mLimitedWhileDrivingHelper != null) {
            mLimitedWhileDrivingHelper!!.hideLimitedWhileDrivingDialog()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset each time a view is created, so a recreated view starts timing afresh.
        mDisplayTime = System.currentTimeMillis()
        val context: Context? = getContext()
        if (context != null) {
            TruckAnalytics.ScreenLogAnalytics.logScreenTransition(
                context,
                getScreenName() ?: "",
                getJapaneseScreenName() ?: ""
            )
        }
        AnyBundleSink.accept(this, getArguments())
    }

    open fun setFragmentRemoved(isPopped: Boolean) {
        FragmentBackStackUtils.setRemoved(this, isPopped)
    }

    protected open fun isLimitedWhileDrivingPage(): Boolean = false

    fun setToolbar(rootView: View): ToolbarHelper {
        return setToolbar(rootView, true)
    }

    /**
     * Replaces any earlier toolbar helper, so configuration changes reach only the latest one.
     */
    fun setToolbar(rootView: View, enableBackNavigation: Boolean): ToolbarHelper {
        mToolbarHelper = ToolbarHelper(this, rootView)
        if (enableBackNavigation) {
            mToolbarHelper!!.addBackNavigation()
        }
        return mToolbarHelper!!
    }

    /**
     * A null dialog, or a null result from setCallbackFragment, means nothing is shown. Nested
     * fragments show through getFragmentManager, which for a child fragment is the parent's child
     * manager; top-level fragments show through the activity.
     */
    fun showDialogFragment(dialogFragment: BaseDialogFragment?, requestCode: Int) {
        if (isBackTarget) {
            return
        }
        if (getParentFragment() != null && getFragmentManager() != null) {
            if (dialogFragment != null) {
                val dialog: BaseDialogFragment? = dialogFragment.setCallbackFragment(
                    this,
                    requestCode
                )
                if (dialog != null) {
                    dialog.show(getFragmentManager())
                }
            }
        } else if (getActivity() != null && dialogFragment != null) {
            val dialog: BaseDialogFragment? = dialogFragment.setCallbackFragment(this, requestCode)
            if (dialog != null) {
                dialog.show(getActivity())
            }
        }
    }


    open fun onGrantedLocationPermissions() {
    }


    open fun onDeniedLocationPermissions() {
    }


    /**
     * Null when the fragment is detached or when the host activity does not implement
     * IMapActivity.
     */
    val mapActivity: IMapActivity?
        get() {
            val activity: Activity? = getActivity()
            if (activity is IMapActivity) {
                return activity
            }
            return null
        }

    /**
     * Empty defaults for DialogFragmentCallback; subclasses override the ones they need.
     */
    override fun onShowDialogFragment(dialogFragment: BaseDialogFragment, requestCode: Int) {
    }

    override fun onClickDialogFragment(dialogFragment: BaseDialogFragment, requestCode: Int, which: Int) {
    }

    override fun onDismissDialogFragment(dialogFragment: BaseDialogFragment, requestCode: Int) {
    }

    override fun onCancelDialogFragment(dialogFragment: BaseDialogFragment, requestCode: Int) {
    }
}
