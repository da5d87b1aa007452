/*
 * Opens the vehicle screens: the image editor and the vehicle setting register page go through the
 * activity's contents page controller, and the vehicle list opens as a web view through the
 * activity's action handler. Both page methods check the controller first, so a repeated call does
 * not stack a duplicate. The register page can also be added straight into the outer frame with a
 * fade exit transition, outside the controller. That is why its guard also scans the fragment
 * manager.
 */
package com.sysazo.local.navitimetruck.ui.activity

import android.net.Uri
import androidx.transition.TransitionSet
import androidx.transition.Fade
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.contents.url.builder.MyTruckEditWebViewUrlBuilder
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.truckconnectcommon.UserImageEditorFragment
import com.sysazo.local.navitimetruck.ui.fragment.vehicle.ImageEditorFragment
import com.sysazo.local.navitimetruck.ui.fragment.vehicle.VehicleSettingRegisterFragment
import com.sysazo.local.navitimetruck.ui.fragment.vehicle.VehicleSettingRegisterMode

/**
 * 車両登録を含めたクルマ関連の処理を担うクラス.
 */
class MapActivityVehicleManageActionHandler(private val mapActivity: MapActivity) {

    /**
     * Read once at construction, so the activity's controller must exist before this handler is
     * built.
     */
    private val contentsPageController = mapActivity.contentsPageController

    /**
     * 車両編集画像画面が表示中か否か.
     */
    fun isShownImageEditor(): Boolean {
        // True for either editor type, although showImageEditor guards only on
        // ImageEditorFragment.
        return contentsPageController.isShown(ImageEditorFragment::class.java)
                || contentsPageController.isShown(UserImageEditorFragment::class.java)
    }

    /**
     * 車両設定登録画面が表示中か否か.
     *
     * @return 車両設定登録画面が表示中ならtrue
     */
    fun isShownVehicleSettingRegister(): Boolean {
        return contentsPageController.isShown(VehicleSettingRegisterFragment::class.java)
    }

    /**
     * 車両設定画像編集画面を表示.
     *
     * @param mode　画面モード
     * @param isDoneStartFirst マイルートから車両編集画像画面へ遷移するか否か.
     * @param number マイルートから車両編集画像画面へ遷移する際のリクエストコード.
     * @param uri 画像編集トリムするuri.
     * @param data 車両情報.
     * @param isExitTransition 車両設定登録戻るボタンアニメーションの有無.
     */
    fun showImageEditor(mode: VehicleSettingRegisterMode, isDoneStartFirst: Boolean, number: Int, uri: Uri, data: MyTruck, isExitTransition: Boolean) {
        if (!contentsPageController.isShown(ImageEditorFragment::class.java)) {
            contentsPageController.addPage(ImageEditorFragment.newInstance(mode, isDoneStartFirst, number, uri, data, isExitTransition))
        }
    }

    /**
     * 車両一覧画面を表示.
     */
    fun showVehicleList() {
        val urlBuilder = MyTruckEditWebViewUrlBuilder(mapActivity)
        mapActivity.actionHandler.showWebViewAddReloadButton(mapActivity, urlBuilder.buildUrl())
    }

    /**
     * 車両設定登録画面を表示.
     *
     * @param mode　画面モード
     * @param isDoneStartFirst マイルートから車両編集画像画面へ遷移するか否か.
     * @param number マイルートから車両編集画像画面へ遷移する際のリクエストコード.
     * @param cropImgUri 画像編集トリムするuri.
     * @param truck 車両情報.
     * @param isExitTransition 車両設定登録戻るボタンアニメーションの有無.
     */
    fun showVehicleSettingRegister(mode: VehicleSettingRegisterMode, isDoneStartFirst: Boolean = false, number: Int? = null, cropImgUri: Uri? = null, truck: MyTruck? = null, isExitTransition: Boolean = false) {
        if (!contentsPageController.isShown(VehicleSettingRegisterFragment::class.java)) {
            val fragmentManager = mapActivity.supportFragmentManager
            // The controller check misses a register fragment added by the direct transaction
            // below, so the fragment manager's list is scanned as well. isFragment is true only
            // when no VehicleSettingRegisterFragment is found there.
            val isFragment = fragmentManager.fragments.none { it is VehicleSettingRegisterFragment }
            if (isFragment) {
                val fragment = VehicleSettingRegisterFragment.newInstance(mode, isDoneStartFirst, number, cropImgUri, truck, isExitTransition)
                // When isDoneStartFirst is true, the fragment gets a fade exit transition and is
                // added to R.id.outer_frame by its own transaction, bypassing the controller;
                // otherwise it goes through addPageClearTop.
                if (isDoneStartFirst) {
                    val transitionSet = TransitionSet().apply {
                        addTransition(Fade())
                    }
                    fragment.exitTransition = transitionSet
                    val transaction = mapActivity.supportFragmentManager.beginTransaction()
                    transaction.add(R.id.outer_frame, fragment)
                    transaction.commit()
                } else {
                    contentsPageController.addPageClearTop(fragment)
                }
            }
        }
    }
}
