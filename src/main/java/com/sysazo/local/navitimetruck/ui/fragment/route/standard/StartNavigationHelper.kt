/*
 * Chains the checks and confirmation dialogs that run before navigation starts on a displayed
 * route. startNavigation stores the route result and asks the fragment to check location
 * permissions. After permission is granted, the flow goes through the GPS check, the large-vehicle
 * attention dialog, the closed-road dialog and the navigation EULA dialog. At each step the helper
 * either shows a dialog or, when there is nothing to ask, calls the next callback directly.
 * onNavigationEulaAgreed ends the chain by starting navigation through MapRouteHelper and setting
 * the started flag, which only clearNavigationStart resets.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.standard

import com.sysazo.contents.data.internal.route.RouteSearchParameter
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.standard.dialog.ClosedRouteConfirmDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.standard.dialog.DeniedLocationPermissionDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.standard.dialog.GpsInvalidityDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.standard.dialog.LargeCarAttentionDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.standard.dialog.NavigationEulaDialogFragment
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.helper.type.RouteResultData
import permission.PermissionChecker

/**
 * ナビゲーションを開始するまでのユーザ操作をヘルパー
 *
 * @param fragment ルート表示を行っているフラグメント
 * @param routeSearchParameter 現在のルートに基づくパラメータ
 */
class StartNavigationHelper(
    private val fragment: BaseFragment? = null,
    private val routeSearchParameter: RouteSearchParameter?
) {

    /**
     * Codes passed with each dialog to showDialogFragment; each dialog type has its own value.
     */
    companion object {
        // 通過不可道が含まれることの警告ダイアログ
        const val DIALOG_CLOSE_ROUTE = 20003
        // 大型車の交通規制の警告ダイアログ
        const val DIALOG_LARGE_CAR_ATTENTION = 20002
        // 位置測位が無効である警告ダイアログ
        const val DIALOG_GPS_INVALIDITY = 20001
        // 位置情報許可が拒否ダイアログ
        const val DIALOG_DENIED_LOCATION_PERMISSION = 20005
        // ナビゲーション使用許諾のダイアログ
        const val DIALOG_NAVIGATION_EULAR = 20004
    }

    // ディレクションで利用する [RouteResultData]
    private var routeResultData: RouteResultData? = null

    // ナビゲーションが開始かを示すフラグ
    private var isNavigationStarted: Boolean = false

    /**
     * 通過不可道が含まれるダイアログを表示
     */
    private fun showClosedRouteConfirmDialog() {
        // Every dialog receives routeSearchParameter. If fragment is null, no dialog is shown and
        // the chain stops at that step.
        val dialog = ClosedRouteConfirmDialogFragment.newInstance(routeSearchParameter)
        fragment?.showDialogFragment(dialog, DIALOG_CLOSE_ROUTE)
    }

    /**
     * 位置情報権限が許可されていないダイアログを表示
     */
    private fun showDeniedLocationPermissionsDialog() {
        val dialog = DeniedLocationPermissionDialogFragment.newInstance(routeSearchParameter)
        fragment?.showDialogFragment(dialog, DIALOG_DENIED_LOCATION_PERMISSION)
    }

    /**
     * GPS測位が無効の警告ダイアログを表示
     */
    private fun showGpsInvalidityDialog() {
        val dialog = GpsInvalidityDialogFragment.newInstance(routeSearchParameter)
        fragment?.showDialogFragment(dialog, DIALOG_GPS_INVALIDITY)
    }

    /**
     * 大型車の交通規制の警告ダイアログを表示
     */
    private fun showLargeCarAttentionDialog() {
        // If the user already agreed, the dialog is skipped and the flow goes straight on to the
        // closed-road check.
        val isAgreed = LargeCarAttentionDialogFragment.isLargeCarAttentionAlreadyAgreed(fragment?.activity)
        if (!isAgreed) {
            val dialog = LargeCarAttentionDialogFragment.newInstance(routeSearchParameter)
            fragment?.showDialogFragment(dialog, DIALOG_LARGE_CAR_ATTENTION)
        } else {
            onClosedLargeCarAttention()
        }
    }

    /**
     * ナビゲーション使用許諾のダイアログを表示
     */
    private fun showNavigationEuraDialog() {
        // If the user already agreed, the dialog is skipped and navigation starts at once.
        val isAgreed = NavigationEulaDialogFragment.isNavigationEulaAlreadyAgreed(fragment?.activity)
        if (!isAgreed) {
            val dialog = NavigationEulaDialogFragment.newInstance(routeSearchParameter)
            fragment?.showDialogFragment(dialog, DIALOG_NAVIGATION_EULAR)
        } else {
            onNavigationEulaAgreed()
        }
    }

    /**
     * ナビゲーション開始をクリア
     */
    fun clearNavigationStart() {
        // ナビゲーション状態をリセット
        isNavigationStarted = false
    }

    /**
     * 大型車の交通規制の警告ダイアログをユーザが処理した際に呼び出す
     */
    fun onClosedLargeCarAttention() {
        // The closed-road dialog appears only when the stored route result reports a closed road.
        // A null result skips it.
        if (routeResultData?.hasClosedRoute == true) {
            showClosedRouteConfirmDialog()
        } else {
            onClosedRouteConfirmed()
        }
    }

    /**
     * 通過不可道が含まれる警告ダイアログをユーザが処理した際に呼び出す
     */
    fun onClosedRouteConfirmed() {
        showNavigationEuraDialog()
    }

    /**
     * 位置情報権限が拒否された際に呼びす
     */
    fun onDeniedLocationPermissions() {
        // Fine and coarse location are checked again. The dialog is shown only if this check
        // fails; otherwise nothing happens.
        val isPermitted = PermissionChecker.hasPermissions(
            fragment?.activity,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
        )
        if (!isPermitted) {
            showDeniedLocationPermissionsDialog()
        }
    }

    /**
     * 位置情報権限が許可された際に呼びす
     */
    fun onGrantedLocationPermissions() {
        // GPS測位のチェック
        val fragmentHelper = MapFragmentHelper.find(fragment?.activity)
        // The GPS dialog appears only when a MapFragmentHelper is found and reports GPS as off. If
        // no helper is found, the flow continues to the large-vehicle step.
        if (fragmentHelper?.isGpsLocationServiceEnabled()?.not() == true) {
            showGpsInvalidityDialog()
        } else {
            showLargeCarAttentionDialog()
        }
    }

    /**
     * ナビゲーション使用許諾のダイアログをユーザが処理した際に呼び出す
     */
    fun onNavigationEulaAgreed() {
        // Without a MapRouteHelper the method returns early, and the started flag stays false.
        val helper = MapRouteHelper.find(fragment?.activity) ?: return
        helper.startNavigation()
        this.isNavigationStarted = true
    }

    /**
     * ナビゲーション状況を取得
     */
    fun isNavigationStarted(): Boolean {
        return isNavigationStarted
    }

    /**
     * ルートからナビゲーションを開始する
     *
     * @param routeResultData ルート表示の結果
     */
    fun startNavigation(routeResultData: RouteResultData?) {
        // Stored before the permission check, because onClosedLargeCarAttention later reads
        // hasClosedRoute from it.
        this.routeResultData = routeResultData
        fragment?.checkLocationPermissions()
    }
}
