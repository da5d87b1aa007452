/*
 * Tracks the download and install state of the offline data asset packs and publishes it as one
 * LiveData of OfflineDataStatus. A single status object is changed in place by several writers:
 * the Play asset pack listener, pack state queries in fetchStatus, removal callbacks and the bound
 * download service's status. After each change it is reassigned to statusData so observers are
 * notified. One shared instance comes from getInstance. Callers use fetchStatus or requestDownload
 * to start or attach to the download service, and getLocalStoragePaths to get pack directories
 * once installed.
 */
package com.sysazo.infra.offline

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import android.system.ErrnoException
import android.system.Os
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.google.android.play.core.assetpacks.AssetPackException
import com.google.android.play.core.assetpacks.AssetPackState
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.spotsearch.AddressResolver
import com.sysazo.util.OfflineUtils
import com.sysazo.util.extension.ByteFormatter
import com.sysazo.util.extension.assetPackManager
import java.io.File
import logging.AppLog

/**
 * Built only through getInstance, so the listener is registered once and the first context passed
 * is kept.
 */
class OfflineDataRepository private constructor(private val context: Context) {

    /**
     * MediatorLiveData so the service's status LiveData can be added as a source; init seeds its
     * value, which the let blocks below rely on.
     */
    private val statusData = MediatorLiveData<OfflineDataStatus>()
    val status: LiveData<OfflineDataStatus> = statusData

    /**
     * Latest bytesDownloaded per pack name; each update overwrites its pack's entry, so sums never
     * double-count. Example: A reports 100 then 300, B reports 200, total 500.
     */
    private val bytesDownloadedByPack = HashMap<String, Long>()

    /**
     * Set when a bind completes and cleared on disconnect; requestDownload binds again only while
     * this is null.
     */
    private var downloadService: OfflineDataDownloadService? = null

    /**
     * Stays null until the address pack has a non-empty location; getSpotAddress then returns
     * null.
     */
    private var spotSearcher: AddressResolver? = null

    private var isServiceStarted: Boolean = false

    /**
     * ダウンロードサービスと接続をするためのインスタンス.
     */
    private val fetchConnection = object : ServiceConnection {

        // Runs after either bindService call succeeds: asks the service to download at once, then
        // forwards each status it emits into statusData, replacing the shared object. The cast
        // assumes the binder is the download service's LocalBinder.
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            val service =
                (binder as OfflineDataDownloadService.LocalBinder).getService()
            service.requestDownload()
            statusData.addSource(service.getStatus()) { status ->
                statusData.value = status
            }
            downloadService = service
        }

        // Called when the connection is lost, not on unbind; clearing the field lets
        // requestDownload bind again.
        override fun onServiceDisconnected(name: ComponentName?) {
            downloadService = null
        }
    }

    /**
     * Google Playから届くダウンロードの進行状態を受け取るためのリスナー.
     */
    private val assetPackListener =
        AssetPackStateUpdateListener { assetPackState: AssetPackState ->
            AppLog.log(
                "OFFLINE TEST assetPackStateUpdateListener: ${assetPackState.name()} : " +
                        "${assetPackState.bytesDownloaded()}/${assetPackState.totalBytesToDownload()}"
            )
            AppLog.log(
                "OFFLINE TEST assetPackStateUpdateListener: packLocations.size : " +
                        assetPackManager(context).packLocations.size
            )
            AppLog.log("OFFLINE TEST assetPackStateUpdateListener: transferProgressPercentage : ${assetPackState.transferProgressPercentage()}")
            // The shared status object is changed in place and passed back to statusData.
            // completedPackCount follows the size of assetPackManager.packLocations, not the per-pack byte
            // map.
            statusData.value?.let { status ->
                bytesDownloadedByPack[assetPackState.name()] = assetPackState.bytesDownloaded()
                status.downloadedBytes = bytesDownloadedByPack.values.sum()
                status.downloadedSizeText = ByteFormatter.format(status.downloadedBytes)
                status.completedPackCount = assetPackManager(context).packLocations.size
                AppLog.log("OFFLINE TEST assetPackStateUpdateListener: total : ${status.downloadedBytes}/${status.totalBytes}")
                // Reassigning the mutated instance is what notifies observers; without it the
                // changes above stay invisible.
                statusData.value = status
            }
        }

    /**
     * The status must exist before the listener is registered, since the listener drops updates
     * while statusData has no value.
     */
    init {
        AppLog.log(
            "OFFLINE TEST OfflineDataRepository init() packLocations.size:%d",
            assetPackManager(context).packLocations.size
        )
        statusData.value = OfflineDataStatus()
        initSpotSearcher()
        assetPackManager(context).registerListener(assetPackListener)
    }

    fun cancelDownload() {
        downloadService?.cancelDownload()
    }

    /**
     * Attaches to a running service, reports an installed state, or asks Play for pack states;
     * downloadCompleted only picks DOWNLOAD_COMPLETED over READY when every pack is installed.
     */
    fun fetchStatus(downloadCompleted: Boolean) {
        if (OfflineDataDownloadService.isServiceRunning(context)) {
            val intent = OfflineDataDownloadService.createIntent(context)
            // Flag 0 binds without creating the service, so this only attaches to one already
            // running.
            context.bindService(intent, fetchConnection, 0)
            setStatus(OfflineDataStatus.State.DOWNLOADING)
        } else {
            when {
                checkAllPacksInstalled() -> {
                    if (downloadCompleted) {
                        setStatus(OfflineDataStatus.State.DOWNLOAD_COMPLETED)
                    } else {
                        setStatus(OfflineDataStatus.State.READY)
                    }
                }
                else -> {
                    // Queries every AssetPack entry; the result arrives asynchronously, so state
                    // is set later by one of the listeners below.
                    assetPackManager(context).getPackStates(AssetPack.values().map { it.packName })
                        .addOnSuccessListener { packStates ->
                            AppLog.log("OFFLINE TEST OfflineDataRepository#getPackStates onSuccess")
                            statusData.value?.let { status ->
                                status.totalBytes = packStates.totalBytes()
                                status.totalSizeText = ByteFormatter.format(packStates.totalBytes())
                                AppLog.log("OFFLINE TEST: totalBytes=${status.totalBytes}")
                            }
                            val packs = packStates.packStates().values
                            // パックの状態: 2=ダウンロード中, 3=転送中, 4=完了
                            when {
                                // Checks run in order, so a downloading pack wins over a
                                // transferring one; downloads resume through the service with
                                // showNotification true.
                                packs.any { it.status() == 2 } -> {
                                    AppLog.log("OFFLINE TEST OfflineDataRepository#getPackStates onSuccess requestDownload")
                                    requestDownload(true)
                                }
                                packs.any { it.status() == 3 } -> {
                                    AppLog.log("OFFLINE TEST OfflineDataRepository#getPackStates onSuccess transferring")
                                    setStatus(OfflineDataStatus.State.TRANSFERRING)
                                }
                                else -> {
                                    // Packs with status 4 decide partial versus none. Example: two
                                    // such packs give HALF_FINISHED with completedPackCount 2;
                                    // zero gives NOT_INSTALLED.
                                    val readyPacks = packs.filter { it.status() == 4 }
                                    AppLog.log("OFFLINE TEST OfflineDataRepository#getPackStates onSuccess completed = $readyPacks")
                                    if (readyPacks.isNotEmpty()) {
                                        statusData.value?.let { status ->
                                            status.state = OfflineDataStatus.State.HALF_FINISHED
                                            status.completedPackCount = readyPacks.size
                                            statusData.value = status
                                        }
                                    } else {
                                        setStatus(OfflineDataStatus.State.NOT_INSTALLED)
                                    }
                                }
                            }
                        }
                        .addOnFailureListener { e ->
                            AppLog.log("OFFLINE TEST OfflineDataRepository#getPackStates onFailure")
                            // errorCode is replaced only for AssetPackException, so other failures
                            // keep any earlier code.
                            statusData.value?.let { status ->
                                status.state = OfflineDataStatus.State.FAILED
                                status.errorMessage = e.message
                                if (e is AssetPackException) {
                                    status.errorCode = e.errorCode
                                }
                                statusData.value = status
                            }
                        }
                }
            }
        }
    }

    /**
     * The field is copied to a local for smart casting; the address is read only after
     * resolveAddress reports success.
     */
    fun getSpotAddress(geoLocation: NTGeoLocation): String? {
        val spotSearcher = this.spotSearcher
        return if (spotSearcher != null && spotSearcher.resolveAddress(geoLocation)) {
            spotSearcher.address
        } else {
            null
        }
    }

    /**
     * Each path is null when its pack has no location or an empty path; the navigation path also
     * needs the MFormat and Netdata packs.
     */
    fun getLocalStoragePaths(): LocalStorageFiles {
        val assetPackManager = assetPackManager(context)
        val navigationPackPath = assetPackManager.getPackLocation(AssetPack.NavigationPack.packName)?.let { location ->
            if (!TextUtils.isEmpty(location.path())) {
                val mformatPack = assetPackManager.getPackLocation(AssetPack.MFormatPack.packName)
                val netdataPack = assetPackManager.getPackLocation(AssetPack.NetdataPack.packName)
                // return@let null leaves navigationPackPath null and skips the links when either
                // dependent pack is missing.
                val mformatPath = mformatPack?.path()?.takeIf { it.isNotEmpty() } ?: return@let null
                val netdataPath = netdataPack?.path()?.takeIf { it.isNotEmpty() } ?: return@let null
                // Links the mformat and netdata folders under navigation/; failures, such as a
                // link already existing from an earlier call, are only logged and the path is
                // still returned.
                try {
                    Os.symlink(File(mformatPath, "mformat").path, File("${location.path()}/navigation/mformat").path)
                } catch (e: ErrnoException) {
                    AppLog.log("OFFLINE TEST mformat ErrnoException")
                }
                try {
                    Os.symlink(File(netdataPath, "netdata").path, File("${location.path()}/navigation/netdata").path)
                } catch (e: ErrnoException) {
                    AppLog.log("OFFLINE TEST netdata ErrnoException")
                }
                location.path()
            } else {
                null
            }
        }

        val mapPackPath = assetPackManager.getPackLocation(AssetPack.MapPack.packName)?.let { location ->
            if (!TextUtils.isEmpty(location.path())) {
                location.path()
            } else {
                null
            }
        }

        val roadRegulationPackPath =
            assetPackManager(context).getPackLocation(AssetPack.RoadRegulationPack.packName)?.path()?.takeIf { it.isNotEmpty() }
        return LocalStorageFiles(navigationPackPath, mapPackPath, roadRegulationPackPath)
    }

    /**
     * Creates the resolver only when the address pack has a path; otherwise any existing resolver
     * is left unchanged, so it can be called again after installation.
     */
    fun initSpotSearcher() {
        assetPackManager(context).getPackLocation(AssetPack.AddressPack.packName)?.path()?.takeIf { it.isNotEmpty() }?.also { path ->
            spotSearcher = AddressResolver("$path/spot")
        }
    }

    /**
     * True once any single pack is installed, unlike checkAllPacksInstalled.
     */
    fun hasInstalledPacks(): Boolean {
        return assetPackManager(context).packLocations.isNotEmpty()
    }

    /**
     * オフラインデータパックが全てインストールされているかどうか.
     *
     * @return true: 全ダウンロード済み, false: 一部ダウンロード済み or 未ダウンロード
     */
    fun checkAllPacksInstalled(): Boolean {
        // Compares installed locations with the number of AssetPack entries; a full match sets the
        // stored flag, and false never clears it.
        return (assetPackManager(context).packLocations.size == AssetPack.values().size).also { isFinished ->
            if (isFinished) {
                OfflineUtils.setOfflineDataDownloaded(context, true)
            }
        }
    }

    /**
     * オフラインデータパックを全て削除する.
     *
     * パックが全て無くなった時点で削除完了の状態にする.
     */
    fun observePackRemoval() {
        // Removes every pack at once; each completion, successful or not, checks for remaining
        // locations, so the reset and REMOVE_COMPLETED can fire from more than one completion.
        for (pack in AssetPack.values()) {
            assetPackManager(context).removePack(pack.packName).addOnCompleteListener {
                if (assetPackManager(context).packLocations.isEmpty()) {
                    OfflineUtils.setOfflineDataDownloaded(context, false)
                    statusData.value?.let { status ->
                        status.state = OfflineDataStatus.State.REMOVE_COMPLETED
                        statusData.value = status
                    }
                }
            }
        }
    }

    /**
     * Running and bound does nothing; running but unbound only binds; not running starts the
     * service, then binds so onServiceConnected triggers the download.
     */
    fun requestDownload(showNotification: Boolean) {
        if (OfflineDataDownloadService.isServiceRunning(context)) {
            AppLog.log("OFFLINE TEST OfflineDataRepository#requestDownload() fetchService = $downloadService")
            if (downloadService == null) {
                val intent = OfflineDataDownloadService.createIntent(context)
                intent.putExtra("intent.extra.is.show.notification", showNotification)
                context.bindService(intent, fetchConnection, 0)
            }
        } else {
            val intent = OfflineDataDownloadService.createIntent(context)
            intent.putExtra("intent.extra.is.show.notification", showNotification)
            context.startService(intent)
            context.bindService(intent, fetchConnection, 0)
            isServiceStarted = true
        }
    }

    /**
     * Changes only state, keeping byte counts, texts and error fields; does nothing when
     * statusData has no value.
     */
    private fun setStatus(state: OfflineDataStatus.State) {
        statusData.value?.let { status ->
            status.state = state
            statusData.value = status
        }
    }

    companion object {
        private var instance: OfflineDataRepository? = null

        /**
         * The lock is taken only while instance is null, and a second check inside it prevents
         * creating two repositories.
         */
        fun getInstance(context: Context): OfflineDataRepository {
            return instance ?: synchronized(this) {
                instance ?: run {
                    val repository = OfflineDataRepository(context)
                    instance = repository
                    repository
                }
            }
        }
    }
}
