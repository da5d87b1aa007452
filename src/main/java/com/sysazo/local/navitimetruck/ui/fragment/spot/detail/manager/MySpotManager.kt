/*
 * Looks up a registered my-spot that matches the spot's name and coordinates, together with its
 * folder, off the main thread, and stores both in the shared data. start runs only when no load is
 * in progress and the my-spot state is UNKNOWN. It then creates an AsyncTaskLoader whose
 * loadInBackground does the database work and whose deliverResult writes the outcome and notifies
 * the listener. cancel only clears the isLoading flag.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.manager

import android.content.Context
import android.text.TextUtils
import androidx.loader.content.AsyncTaskLoader
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData
import com.sysazo.contents.data.internal.userdata.MyFolder
import com.sysazo.contents.data.internal.userdata.MySpot
import com.sysazo.contents.db.userdata.UserDataDBAccessor

/**
 * DBから登録マイスポの情報を取得するManagerクラスです.
 *
 */
class MySpotManager(context: Context?,
                    private val data: IAdditionalData,
                    listener: UpdateManagerListener?)
    : AbsSpotDetailManager(context, data, listener) {

    /**
     * Prevents a second loader from starting while one runs. It is set in onStartLoading and
     * cleared in deliverResult or cancel.
     */
    private var isLoading: Boolean = false

    override fun cancel() {
        isLoading = false
    }

    override fun start() {
        if (isLoading || data.mySpot.state != AdditionalDataState.UNKNOWN) {
            return
        }
        context?.let { context ->
            object : AsyncTaskLoader<MyData?>(context) {

                override fun onStartLoading() {
                    super.onStartLoading()
                    // startLoading alone does not run loadInBackground, so forceLoad is what
                    // triggers the background query.
                    forceLoad()
                    isLoading = true
                }

                override fun loadInBackground(): MyData? {
                    val dbAccessor = UserDataDBAccessor.getInstance(this.context)
                    // マイスポ情報を探す
                    val mySpot = dbAccessor.findMySpotByName(addData.name, addData.longitude, addData.latitude)
                            ?: return null
                    // A folder matches only when both folderId (compared null-safely by
                    // TextUtils.equals) and extensionMyFolder agree. A missing spot or folder
                    // makes the whole load yield null.
                    val myFolder = dbAccessor.getMyFolders(true)?.find {
                        TextUtils.equals(mySpot.folderId, it.folderId) &&
                                mySpot.extensionMyFolder == it.extensionMyFolder
                    } ?: return null

                    return MyData().apply {
                        spot = mySpot
                        folder = myFolder
                    }
                }

                override fun deliverResult(data: MyData?) {
                    super.deliverResult(data)
                    // The parameter data here is the loaded MyData, not the constructor's data.
                    // The state becomes SUCCESS even for a null result, leaving spot and folder
                    // null, so a later start does not search again.
                    addData.mySpot.apply {
                        this.data = data?.spot
                        this.myFolder = data?.folder
                        this.state = AdditionalDataState.SUCCESS
                    }
                    listener?.onUpdate()
                    isLoading = false
                }
            }.startLoading()
        }
    }

    /**
     * Carries the spot and folder that loadInBackground returns together.
     */
    private class MyData {
        var spot: MySpot? = null
        var folder: MyFolder? = null
    }
}
