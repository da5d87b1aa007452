/*
 * Downloads every pack listed in AssetPack through the Play Core AssetPackManager as a bound
 * service, and publishes progress in one OfflineDataStatus held by statusLiveData. A client binds,
 * gets the service through LocalBinder and calls requestDownload. That method queries the pack
 * states, registers a state listener, queues the unfinished packs in packNames and calls fetch.
 * Two listeners then update the same status object: the one built in init tracks bytes, and the
 * one from requestDownload maps each pack status to a State and stops the service on failure or
 * once all packs are installed. cancelDownload cancels and removes all packs, and isCancelling
 * mutes the state listener while that runs.
 */
package com.sysazo.infra.offline

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.IBinder
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.play.core.assetpacks.AssetPackException
import com.google.android.play.core.assetpacks.AssetPackManager
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener
import com.google.android.play.core.assetpacks.model.AssetPackStatus
import com.sysazo.local.navitimetruck.R
import com.sysazo.notification.TruckNotificationChannel
import com.sysazo.util.AppUtils
import com.sysazo.util.OfflineUtils
import com.sysazo.util.extension.ByteFormatter
import com.sysazo.util.extension.assetPackManager
import logging.AppLog
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class OfflineDataDownloadService : Service() {

    /**
     * Starts with a default status, so the value is not null at first. Every update below changes
     * this one instance and sets it again, which still makes LiveData notify its observers.
     */
    private val statusLiveData: MutableLiveData<OfflineDataStatus> = MutableLiveData(OfflineDataStatus())
    /**
     * Names of the packs that were not yet completed when requestDownload ran; fetch downloads
     * these and cancelDownload cancels them.
     */
    private val packNames: MutableList<String> = mutableListOf()
    /**
     * Set from the bind intent. When false, the service shows no progress notification and no
     * completion toast, and it is not moved to the foreground.
     */
    private var showNotification = true
    /**
     * True from the start of cancelDownload until every pack removal has finished; the state
     * listener ignores updates during that time.
     */
    private var isCancelling = false
    /**
     * The state listener registered by the latest requestDownload, kept so that a later request or
     * onDestroy can unregister it.
     */
    private var downloadStateListener: AssetPackStateUpdateListener? = null

    /**
     * Holds the latest bytesDownloaded for each pack name. Storing one value per pack, rather than
     * adding deltas, keeps repeated updates for the same pack from being counted twice.
     */
    private var byteDownloadedForPack = hashMapOf<String, Long>()

    /**
     * Posts under id 1234, the same id startForeground uses, so it replaces the foreground
     * notification text instead of adding a second notification.
     */
    private fun showProgressNotification(i: Int) {
        val notification = buildNotification(i)
        NotificationManagerCompat.from(this).notify(1234, notification)
    }

    /**
     * Builds the progress notification: text resource i gets the number of the pack now in
     * progress and the pack total. With 2 packs completed and 6 AssetPack entries, the arguments
     * are "3" and "6". Tapping the notification opens the app's launch intent.
     */
    private fun buildNotification(i: Int): Notification {
        val launchIntent = packageManager.getLaunchIntentForPackage(AppUtils.getPackageName(this))
        val notificationCompleteCount = statusLiveData.value
            ?.completedPackCount
            ?.plus(1)
        val assetPacks = AssetPack.values()
        val assetPackSize = assetPacks.size
        return NotificationCompat.Builder(applicationContext, getString(TruckNotificationChannel.OFFLINE_DATA_DOWNLOAD.id))
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setPriority(2)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE))
                .setContentText(getString(i, notificationCompleteCount.toString(), assetPackSize.toString()))
                .build()
    }

    /**
     * Removes all listeners from the manager, drops the foreground notification and asks the
     * service to stop. The failure, full-completion and finished-cancel paths end here.
     */
    private fun releaseAndStop(manager: AssetPackManager) {
        manager.clearListeners()
        stopForeground(true)
        stopSelf()
    }

    /**
     * Requests a download of the packs in packNames; requestDownload fills that list before
     * calling this.
     */
    private fun fetch() {
        val manager = assetPackManager(this)
        val task = manager.fetch(packNames)
        // On failure the status becomes FAILED with the exception message, plus the asset pack
        // error code when the exception is an AssetPackException, and then the service stops.
        task.addOnFailureListener { exception ->
            statusLiveData.value?.also { status ->
                status.state = OfflineDataStatus.State.FAILED
                status.errorMessage = exception.message
                if (exception is AssetPackException) {
                    status.errorCode = exception.errorCode
                }
                statusLiveData.value = status
            }
            releaseAndStop(assetPackManager(this))
        }
        // On success only the total size is recorded and the notification refreshed; progress for
        // each pack arrives through the registered listeners.
        task.addOnSuccessListener { states ->
            statusLiveData.value?.also { status ->
                status.totalBytes = states.totalBytes()
                status.totalSizeText = ByteFormatter.format(states.totalBytes())
            }
            if (showNotification) {
                showProgressNotification(R.string.offline_data_downloading_message2)
            }
        }
    }

    /**
     * Byte-progress listener: built in init, registered in onCreate and unregistered in onDestroy,
     * so it lives as long as the service.
     */
    private val assetPackStateListener : AssetPackStateUpdateListener
    private val localBroadcastManager by lazy { LocalBroadcastManager.getInstance(applicationContext) }

    // Registered only so that the broadcast sent by isServiceRunning finds a receiver while the service lives
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    init {
        // Sums the bytes downloaded per pack into the overall status
        assetPackStateListener = AssetPackStateUpdateListener { state ->
            AppLog.log("Service* OFFLINE TEST " + "assetPackStateUpdateListener: ${state.name()} : ${state.bytesDownloaded()}/${state.totalBytesToDownload()}")
            AppLog.log("Service* OFFLINE TEST " + "assetPackStateUpdateListener: packLocations.size : ${assetPackManager(this).packLocations.size}")

            AppLog.log("Service* OFFLINE TEST " + "assetPackStateUpdateListener: transferProgressPercentage : ${state.transferProgressPercentage()}")
            statusLiveData.value?.also { status ->
                byteDownloadedForPack[state.name()] = state.bytesDownloaded()
                status.downloadedBytes = byteDownloadedForPack.values.sum()
                status.downloadedSizeText = ByteFormatter.format(status.downloadedBytes)
                // packLocations covers the installed packs, so its size serves as the count of
                // completed packs.
                status.completedPackCount = assetPackManager(this).packLocations.size
                AppLog.log("Service* OFFLINE TEST " + "assetPackStateUpdateListener: total : ${status.downloadedBytes}/${status.totalBytes}")

                statusLiveData.value = status
            }
        }
    }

    /**
     * Lets in-process clients that bind reach the service itself and call requestDownload,
     * cancelDownload and getStatus directly.
     */
    inner class LocalBinder : Binder() {
        fun getService(): OfflineDataDownloadService {
            return this@OfflineDataDownloadService
        }
    }

    /**
     * Reads the notification flag from the bind intent and defaults to true when the extra is
     * absent; each bind returns a new binder.
     */
    override fun onBind(intent: Intent?): IBinder {
        intent?.also {
            showNotification = it.getBooleanExtra(EXTRA_IS_SHOW_NOTIFICATION, true)
        }
        return LocalBinder()
    }

    override fun onCreate() {
        super.onCreate()
        // The receiver stays registered from here until onDestroy, and this registration is what
        // isServiceRunning detects.
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter(ACTION_OFFLINE_DATA_DOWNLOAD_SERVICE_IS_RUNNING))
        assetPackManager(this).registerListener(assetPackStateListener)
    }

    /**
     * Also unregisters both listeners, which covers the case where the service ends without
     * passing through releaseAndStop.
     */
    override fun onDestroy() {
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
        assetPackManager(this).unregisterListener(assetPackStateListener)
        downloadStateListener?.let { assetPackManager(this).unregisterListener(it) }
        downloadStateListener = null
        super.onDestroy()
    }

    /**
     * Cancels the queued packs, then removes every AssetPack entry, including packs already
     * installed. removeCount counts finished removals, successful or not. Only when all six are
     * done does the status become NOT_INSTALLED, the service stop and the cancel toast show.
     */
    fun cancelDownload() {
        isCancelling = true
        AppLog.log("OFFLINE TEST CANCEL")
        assetPackManager(this).cancel(packNames)
        var removeCount = 0

        AssetPack.values().forEach {
            AppLog.log("OFFLINE TEST CANCEL - removePack(${it.packName})")
            assetPackManager(this).removePack(it.packName)
                .addOnCompleteListener {
                    removeCount += 1
                    if (removeCount == AssetPack.values().size) {
                        statusLiveData.value?.also { status ->
                            status.state = OfflineDataStatus.State.NOT_INSTALLED
                            statusLiveData.value = status
                            releaseAndStop(assetPackManager(this))
                            Toast.makeText(this, R.string.offline_data_canceled_message, Toast.LENGTH_LONG).show()
                            isCancelling = false
                        }
                    }
                }
        }
    }

    /**
     * Exposes the mutable status as read-only LiveData for bound clients to observe.
     */
    fun getStatus(): LiveData<OfflineDataStatus> {
        return statusLiveData
    }

    /**
     * Queries the state of every AssetPack entry; nothing is fetched until that query succeeds.
     */
    fun requestDownload() {
        val assetPacks = AssetPack.values().map { it.packName }
        AppLog.log("OFFLINE TEST requestDownload() - $assetPacks")
        val manager = assetPackManager(this)
        val task = manager.getPackStates(AssetPack.values().map { it.packName })
        task.addOnFailureListener { exception ->
            statusLiveData.value?.also { status ->
                status.state = OfflineDataStatus.State.FAILED
                status.errorMessage = exception.message
                if (exception is AssetPackException) {
                    status.errorCode = exception.errorCode
                }
                statusLiveData.value = status
            }
            releaseAndStop(assetPackManager(this))
        }
        task.addOnSuccessListener { states ->
            downloadStateListener?.let { manager.unregisterListener(it) }
            val listener = AssetPackStateUpdateListener { state ->
                if (isCancelling) {
                    return@AssetPackStateUpdateListener
                }

                statusLiveData.value?.also { status ->
                    status.totalBytes = states.totalBytes()
                    status.totalSizeText = ByteFormatter.format(states.totalBytes())
                }

                when (state.status()) {
                    // An unknown status is treated as a failure and stops the service.
                    AssetPackStatus.UNKNOWN -> {
                        statusLiveData.value?.also { status ->
                            status.state = OfflineDataStatus.State.FAILED
                            status.errorCode = state.errorCode()
                            statusLiveData.value = status
                            releaseAndStop(assetPackManager(this))
                        }
                    }
                    AssetPackStatus.PENDING -> {
                        AppLog.log("OFFLINE TEST PENDING - ${state.name()}")
                        statusLiveData.value?.also { status ->
                            status.state = OfflineDataStatus.State.DOWNLOADING
                            status.completedPackCount = manager.packLocations.size
                            statusLiveData.value = status
                        }
                    }
                    AssetPackStatus.DOWNLOADING -> {
                        AppLog.log("OFFLINE TEST DOWNLOADING - ${state.name()}")
                        statusLiveData.value?.also { status ->
                            status.state = OfflineDataStatus.State.DOWNLOADING
                            statusLiveData.value = status
                        }
                    }
                    AssetPackStatus.TRANSFERRING -> {
                        AppLog.log("OFFLINE TEST TRANSFERRING - ${state.name()}")
                        statusLiveData.value?.also { status ->
                            status.state = OfflineDataStatus.State.TRANSFERRING
                            statusLiveData.value = status
                        }
                    }
                    AssetPackStatus.COMPLETED -> {
                        AppLog.log("OFFLINE TEST COMPLETED - ${state.name()}")

                        // COMPLETED arrives separately for each pack. The whole download is done
                        // only when the number of installed locations equals the number of
                        // AssetPack entries (6). With 4 of 6 installed, the count and notification
                        // are updated and the service keeps running.
                        if (manager.packLocations.size == AssetPack.values().size) {
                            OfflineUtils.setOfflineDataDownloaded(applicationContext, true)

                            statusLiveData.value?.also { status ->
                                status.state = OfflineDataStatus.State.DOWNLOAD_COMPLETED
                                statusLiveData.value = status
                            }
                            if (showNotification) {
                                Toast.makeText(this, R.string.offline_data_download_complete_toast, Toast.LENGTH_SHORT).show()
                            }
                            releaseAndStop(manager)
                        } else {
                            statusLiveData.value?.also { status ->
                                status.completedPackCount = manager.packLocations.size
                                statusLiveData.value = status
                            }

                            if (showNotification) {
                                showProgressNotification(R.string.offline_data_downloading_message2)
                            }
                        }
                    }
                    AssetPackStatus.FAILED -> {
                        statusLiveData.value?.also { status ->
                            status.state = OfflineDataStatus.State.FAILED
                            status.errorCode = state.errorCode()
                            statusLiveData.value = status
                            releaseAndStop(manager)
                        }
                        AppLog.log("OFFLINE TEST FAILED - ${state.name()}")
                    }
                    AssetPackStatus.CANCELED -> {
                        // A cancellation seen while isCancelling is false marks the download as
                        // half finished, counting the packs completed at request time.
                        // cancelDownload then removes all packs, which finally sets NOT_INSTALLED.
                        statusLiveData.value?.also { status ->
                            status.state = OfflineDataStatus.State.HALF_FINISHED
                            status.completedPackCount = states.packStates().values.filter { it.status() == AssetPackStatus.COMPLETED }.size
                            statusLiveData.value = status
                        }
                        cancelDownload()
                        AppLog.log("OFFLINE TEST CANCELED - ${state.name()}")
                    }
                    AssetPackStatus.WAITING_FOR_WIFI -> {
                        // Waiting for Wi-Fi is reported as NEEDS_MOBILE_AUTH, and the service
                        // keeps running.
                        statusLiveData.value?.also { status ->
                            status.state = OfflineDataStatus.State.NEEDS_MOBILE_AUTH
                            statusLiveData.value = status
                        }
                        AppLog.log("OFFLINE TEST WAITING_FOR_WIFI - ${state.name()}")
                    }
                    AssetPackStatus.NOT_INSTALLED -> {
                        statusLiveData.value?.also { status ->
                            status.state = OfflineDataStatus.State.NOT_INSTALLED
                            statusLiveData.value = status
                        }
                        AppLog.log("OFFLINE TEST NOT_INSTALLED - ${state.name()}")
                    }
                }
            }
            downloadStateListener = listener
            manager.registerListener(listener)
            // Only packs not yet COMPLETED are queued, so a new request does not fetch installed
            // packs again. For example, 2 of 6 completed queues 4 packs and sets
            // completedPackCount to 2.
            packNames.addAll(states.packStates().values.filter { it.status() != AssetPackStatus.COMPLETED }.map { it.name() })
            statusLiveData.value?.also { status ->
                status.completedPackCount = states.packStates().values.filter { it.status() == AssetPackStatus.COMPLETED }.size
                statusLiveData.value = status
            }

            fetch()

            if (showNotification) {
                // Uses the same id as the later progress updates, so those updates replace this
                // notification's text.
                startForeground(1234, buildNotification(R.string.offline_data_downloading_message2))
            }
        }
    }

    companion object {

        private const val EXTRA_IS_SHOW_NOTIFICATION = "intent.extra.is.show.notification"
        private const val ACTION_OFFLINE_DATA_DOWNLOAD_SERVICE_IS_RUNNING = "offline_data_download_service_is_running"

        /**
         * Intent for binding to or starting the service; it adds no extras itself, so onBind falls
         * back to showing notifications.
         */
        fun createIntent(context: Context) = Intent(context, OfflineDataDownloadService::class.java)

        /**
         * Returns the result of LocalBroadcastManager.sendBroadcast, which is true when at least
         * one receiver is registered for the action, as this service's receiver is between
         * onCreate and onDestroy.
         */
        fun isServiceRunning(context: Context) = LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent(ACTION_OFFLINE_DATA_DOWNLOAD_SERVICE_IS_RUNNING))
    }
}
