/*
 * Decides the first screen after launch: the agreement screen, the initialize screen or the map
 * screen. Each is started without animation while this activity finishes. The checks run in that
 * order, and the first one that navigates ends the flow. On an upgrade with the offline attention
 * agreed, the installed asset pack locations are compared with the required packs. If any pack is
 * missing, their states are requested asynchronously before the map starts with a flag saying
 * whether offline data needs updating; an exception thrown during these checks still leads to the
 * map.
 */
package com.sysazo.local.navitimetruck

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.version.AppVersionChecker
import com.google.android.play.core.assetpacks.model.AssetPackStatus
import com.sysazo.application.TruckApplication
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.infra.offline.AssetPack
import com.sysazo.initialize.InitializeActivity
import com.sysazo.local.navitimetruck.ui.activity.AgreementActivity
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.util.OfflineUtils
import com.sysazo.util.extension.assetPackManager
import logging.AppLog

class MainTaskRootActivity : Activity() {

    // アセットパックの状態が転送中かのフラグ
    private var transferring = false
    // アセットパックの状態が転送完了かのフラグ
    private var completed = false

    /**
     * 利用同意チェック.
     *
     * @return true:遷移実行された, false:遷移実行されていない
     */
    private fun launchAgreementIfNeeded(): Boolean {
        // 利用同意チェック
        if (AgreementActivity.isAlreadyAgreement(this)) {
            // Already agreed, so the caller goes on to the next check.
            return false
        }
        startActivity(Intent(this, AgreementActivity::class.java)
                .apply {
                    addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                }
        )
        finish()
        return true
    }

    /**
     * 初期化チェック.
     *
     * @return true:遷移実行された, false:遷移実行されていない
     */
    private fun launchInitializeIfNeeded(): Boolean {
        // 初期化チェック
        if (!InitializeActivity.isHiddenInitialize(applicationContext)) {
            // Initialization is not required, so the caller continues toward the map.
            return false
        }
        startActivity(Intent(this, InitializeActivity::class.java)
                .apply {
                    addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                }
        )
        finish()
        return true
    }

    /**
     * 初期処理を実行します.
     */
    private fun startMainProcess() {
        // Agreement is checked before initialization, so an unagreed user never reaches the
        // initialize screen.
        if (launchAgreementIfNeeded()) {
            // 利用同意チェックで遷移する場合、その後の処理は不要
            return
        }

        if (launchInitializeIfNeeded()) {
            // 初期化チェックで遷移する場合、その後の処理は不要
            return
        }

        try {
            if (AppVersionChecker.isAnyUpgrade() && OfflineUtils.isAttentionAgreed(this)) {
                // テスト用のログ出力
                AppLog.log("OFFLINE TEST MainTaskRootActivity#assetPackManager.packLocations.size:${assetPackManager(this).packLocations?.size ?: 0}")
                // アセットパックの状況をチェック
                if ((assetPackManager(this).packLocations?.size ?: 0) < AssetPack.values().size) {
                    // 必要なアセットパックが一つでも取得されていなかったらステータス取得（進行状況の確認用）
                    assetPackManager(this).getPackStates(AssetPack.values().map { it.packName })
                        .addOnSuccessListener { packStates ->
                            // 成功時
                            AppLog.log("OFFLINE TEST MainTaskRootActivity#getPackStates onSuccess ----->")
                            // テスト用のログ出力
                            var statusList = ""
                            packStates.packStates().values.forEach {
                                statusList += "${it.status()},"
                            }
                            AppLog.log("OFFLINE TEST statusList:$statusList")
                            TruckAnalytics.OfflineLogger.logAssetPackStatusList(statusList)
                            // A single pack in the matching status is enough to set each flag.
                            transferring = packStates.packStates().values.any { it.status() == AssetPackStatus.TRANSFERRING }
                            completed = packStates.packStates().values.any { it.status() == AssetPackStatus.COMPLETED }
                            AppLog.log("OFFLINE TEST transitionToMapActivity($transferring||$completed||${OfflineUtils.isOfflineDataDownloaded(this)}", )

                            // Also true when offline data was downloaded earlier, even if no pack
                            // is transferring or completed.
                            val needsOfflineDataUpdate = transferring || completed || OfflineUtils.isOfflineDataDownloaded(this)
                            startMapActivity(needsOfflineDataUpdate)
                            if (needsOfflineDataUpdate) {
                                TruckAnalytics.OfflineLogger.logAppUpdateDataTransferFailure(statusList)
                            }
                        }.addOnFailureListener { failure ->
                            // 失敗時
                            AppLog.log("OFFLINE TEST MainTaskRootActivity#getPackStates onFailure:${failure.message}")
                            startMapActivity()
                        }
                    // Returns at once; the map is started later from one of the listeners, so this
                    // activity stays open until the task completes.
                    return
                } else {
                    // すべてのアセットパックが取得できていたらそのまま遷移
                    startMapActivity()
                    // データ転送成功のログを残す
                    TruckAnalytics.OfflineLogger.logAppUpdateDataTransferSuccessful()
                    return
                }

            } else {
                // 条件に該当しなければそのままMapActivityへ
                startMapActivity()
                return
            }
        } catch (e:Exception) {
            // 例外時もそのままMapActivityへ
            startMapActivity()
            // Only exceptions thrown synchronously reach this catch; the listeners run later,
            // outside the try.
            return
        }
    }

    /**
     * マップ画面起動.
     */
    private fun startMapActivity(needsOfflineDataUpdate: Boolean = false) {
        startActivity(Intent(this, MapActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            // The flag is false on every path except the pack-state success case.
            putExtra("intent_extra_key_needs_offline_data_update", needsOfflineDataUpdate)
            // The launcher's link (a dynamic link's data and extras) reaches the map screen with it.
            (application as? TruckApplication)?.savedIntent?.let { data = it.data; it.extras?.let(::putExtras) }
        })
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies when the window is created.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        startMainProcess()
    }
}
