/*
 * Opens setting and developer-option pages on the activity's contentsPageController and refreshes
 * the settings top page. Most methods push a fragment only when isShown finds none of that class.
 * showSettingWithItem and showMyLocationIcon with clearTop use addPageClearTop instead, and the
 * eight-argument showCreationMySpotDevelopOption first goes back to the settings top. The
 * controller reference is taken once at construction.
 */
package com.sysazo.local.navitimetruck.ui.activity

import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.setting.developoption.CreationMySpotDevelopOptionFragment
import com.sysazo.local.navitimetruck.ui.fragment.setting.developoption.CreationMySpotEditCoordinateDevelopOptionFragment
import com.sysazo.local.navitimetruck.ui.fragment.setting.mapdisplay.SettingMapDisplayFragment
import com.sysazo.local.navitimetruck.ui.fragment.setting.mylocationicon.MyLocationIconDownloadSettingWebViewFragment
import com.sysazo.local.navitimetruck.ui.fragment.setting.mylocationicon.dialog.MyLocationIconDownloadErrorDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.setting.spoticon.SettingConvenienceStoreSpotIconFragment
import com.sysazo.local.navitimetruck.ui.fragment.setting.spoticon.SettingGasStationSpotIconFragment
import com.sysazo.local.navitimetruck.ui.fragment.setting.spoticon.SettingSpotIconFragment
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.SettingTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type.SettingItems

/** 設定系のユーザーアクションを処理するクラス */
class MapActivitySettingActionHandler(private val mapActivity: MapActivity) {

    private val contentsPageController = mapActivity.contentsPageController

    /** ページの更新 */
    fun refreshShowingPageItems() {
        // ページ遷移状態によって更新するものを更新する
        if (contentsPageController.currentPage is SettingTopFragment) {
            (contentsPageController.currentPage as SettingTopFragment?)?.refreshCurrentPage()
        }
    }

    /** マイスポット作成時開発者オプションの表示 */
    fun showCreationMySpotDevelopOption() {
        if (!contentsPageController.isShown(CreationMySpotDevelopOptionFragment::class.java)) {
            contentsPageController.addPage(CreationMySpotDevelopOptionFragment.newInstance())
        }
    }

    /** マイスポット編集座標作成時開発者オプションの表示 */
    fun showCreationMySpotEditCoordinateDevelopOption(centerLat: Int, centerLon: Int, folderName: String, folderId: String, wideFlag: Boolean, prefix: String, intervalTime: Int, distance: Int) {
        // The eight values are forwarded unchanged to the fragment; if one is already shown, the
        // new values are dropped rather than applied to it.
        if (!contentsPageController.isShown(CreationMySpotEditCoordinateDevelopOptionFragment::class.java)) {
            contentsPageController.addPage(CreationMySpotEditCoordinateDevelopOptionFragment.newInstance(centerLat, centerLon, folderName, folderId, wideFlag, prefix, intervalTime, distance))
        }
    }

    /** マイ自車アイコンダウンロードエラーダイアログの表示 */
    fun showMyLocationDownloadErrorDialogIfNeed() {
        // The error dialog is shown only while the icon download page is on the stack and the
        // activity is resumed; otherwise the created dialog is discarded, not deferred.
        if (contentsPageController.isShown(MyLocationIconDownloadSettingWebViewFragment::class.java)) {
            val fragment: BaseDialogFragment = MyLocationIconDownloadErrorDialogFragment.newInstance()
            if (mapActivity.isResumeActivity) {
                fragment.show(mapActivity)
            }
        }
    }

    /** マイ自車アイコンページの表示 @param clearTop 表示中の場合に上のページをクリアして表示し直すか */
    fun showMyLocationIcon(clearTop: Boolean) {
        // Three outcomes: not shown pushes a new page, shown with clearTop reopens it via
        // addPageClearTop, and shown without clearTop does nothing.
        if (!contentsPageController.isShown(MyLocationIconDownloadSettingWebViewFragment::class.java)) {
            contentsPageController.addPage(MyLocationIconDownloadSettingWebViewFragment.newInstance())
        } else {
            if (clearTop) {
                contentsPageController.addPageClearTop(MyLocationIconDownloadSettingWebViewFragment.newInstance())
            }
        }
    }

    /** コンビニスポット表示設定ページの表示 */
    fun showSettingConvenienceStoreSpotIcon() {
        if (!contentsPageController.isShown(SettingConvenienceStoreSpotIconFragment::class.java)) {
            contentsPageController.addPage(SettingConvenienceStoreSpotIconFragment.instance())
        }
    }

    /** 給油所スポット表示設定ページの表示 */
    fun showSettingGasStationSpotIcon() {
        if (!contentsPageController.isShown(SettingGasStationSpotIconFragment::class.java)) {
            contentsPageController.addPage(SettingGasStationSpotIconFragment.instance())
        }
    }

    /** 地図の見た目設定ページの表示 */
    fun showSettingMapDisplay() {
        if (!contentsPageController.isShown(SettingMapDisplayFragment::class.java)) {
            contentsPageController.addPage(SettingMapDisplayFragment.newInstance())
        }
    }

    /** スポットアイコン表示設定ページの表示 */
    fun showSettingSpotIcon() {
        if (!contentsPageController.isShown(SettingSpotIconFragment::class.java)) {
            contentsPageController.addPage(SettingSpotIconFragment.newInstance())
        }
    }

    /** 設定トップページの表示 */
    fun showSettingTop() {
        if (!contentsPageController.isShown(SettingTopFragment::class.java)) {
            contentsPageController.addPage(SettingTopFragment.newInstance())
        }
    }

    /** 指定項目設定画面の表示 */
    fun showSettingWithItem(item: SettingItems? = null, popBackStack: Boolean = false) {
        // Unlike the other show methods there is no isShown guard, so a new SettingTopFragment is
        // always pushed with clear-top; with the defaults, item is null and popBackStack is false.
        contentsPageController.addPageClearTop(SettingTopFragment.newInstance(item, popBackStack))
    }

    /** マイスポット作成時開発者オプションの表示 */
    fun showCreationMySpotDevelopOption(centerLat: Int, centerLon: Int, folderName: String, folderId: String, wideFlag: Boolean, prefix: String, intervalTime: Int, distance: Int) {
        // Going back to the settings top runs first, so the following isShown check sees the stack
        // after that step.
        contentsPageController.backPage(SettingTopFragment::class.java)
        if (!contentsPageController.isShown(CreationMySpotDevelopOptionFragment::class.java)) {
            contentsPageController.addPage(CreationMySpotDevelopOptionFragment.newInstance(centerLat, centerLon, folderName, folderId, wideFlag, prefix, intervalTime, distance))
        }
    }
}
