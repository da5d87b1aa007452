/*
 * Loads the disaster alert table over HTTP and records the outcome in the shared
 * DisasterAlertTableData holder instead of returning it. fetchAlertTable() starts a Gson GET
 * request whose listener writes data and state, and ensureLoaded() decides from that shared state
 * whether a new fetch is needed.
 */
package disaster.alert

import android.content.Context
import com.sysazo.contents.action.disaster.DisasterAlertTableResult
import com.sysazo.contents.data.gson.disasterprevention.table.DisasterAlertTable
import com.sysazo.contents.data.internal.disaster.DisasterAlertTableData
import com.sysazo.contents.url.builder.DisasterAlertTableUrlBuilder
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest

/**
 * 防災アラートのテーブル取得を担う Repository。
 */
class DisasterAlertRepository(private val context: Context?) {

    /**
     * Only this instance's in-flight request; every callback except onStartRequest clears it when
     * the request ends.
     */
    private var request: GsonRequest<DisasterAlertTable>? = null

    fun cancelRequest() {
        request?.cancel()
        request = null
    }

    fun fetchAlertTable() {
        if (context == null) return
        // Runs only while the shared state is UNKNOWN, so once any outcome is recorded, further
        // calls do nothing until the state is reset.
        if (DisasterAlertTableData.state != DisasterAlertTableResult.UNKNOWN) return
        cancelRequest()

        val url = DisasterAlertTableUrlBuilder(context).buildUrl()
        // If no request instance is created, nothing starts and the state stays UNKNOWN.
        val getInstance = GsonRequest.createGetInstance(context, url, DisasterAlertTable::class.java)
        request = getInstance
        getInstance?.setRequestListener(object : GsonRequest.GsonListener<DisasterAlertTable> {
            override fun onComplete(table: DisasterAlertTable?) {
                // A null body still counts as SUCCESS but leaves any earlier table in place; a
                // cancel likewise keeps the data, while HTTP and contents failures clear it.
                if (table != null) {
                    DisasterAlertTableData.data = table
                }
                DisasterAlertTableData.state = DisasterAlertTableResult.SUCCESS
                request = null
            }

            override fun onCancel() {
                DisasterAlertTableData.state = DisasterAlertTableResult.ERROR
                request = null
            }

            override fun onContentsFail(contentsErrorValue: ContentsErrorValue?) {
                DisasterAlertTableData.data = null
                DisasterAlertTableData.state = DisasterAlertTableResult.ERROR
                request = null
            }

            override fun onHttpFail(httpErrorStatus: HttpErrorStatus?) {
                DisasterAlertTableData.data = null
                DisasterAlertTableData.state = DisasterAlertTableResult.ERROR
                request = null
            }

            override fun onStartRequest() {
            }
        })
        request?.start(context)
    }

    companion object {
        fun ensureLoaded(context: Context) {
            if (DisasterAlertTableData.data != null) return
            when (DisasterAlertTableData.state) {
                DisasterAlertTableResult.UNKNOWN -> initAndFetch(context)
                // ERROR retries; this depends on initState() leaving the state at UNKNOWN, because
                // fetchAlertTable() returns at once for any other state.
                DisasterAlertTableResult.ERROR -> initAndFetch(context)
                else -> Unit
            }
        }

        private fun initAndFetch(context: Context) {
            DisasterAlertTableData.initState()
            DisasterAlertRepository(context).fetchAlertTable()
        }
    }
}
