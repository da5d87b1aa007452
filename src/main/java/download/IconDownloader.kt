package download

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.general.ProgressDialogFragment
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.ByteArrayRequest
import logging.AppLog
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.util.zip.ZipInputStream

/**
 * Downloads a 3D my-location icon (a zip of its model files) and unpacks it into the icon's own
 * directory, filesDir/my_location_icon/<itemId>/, where the downloaded icons are listed and loaded.
 * The icon id is the url's itemId parameter.
 */
class IconDownloader(private val context: Context) {

    /** Calls [result] with the icon id once it is unpacked, or with null when the download or unpacking fails. */
    fun download(activity: FragmentActivity, url: String, result: (String?) -> Unit) {
        val itemId = Uri.parse(url).getQueryParameter("itemId")
        if (itemId.isNullOrEmpty() || itemId == "." || itemId == ".." || itemId.contains(File.separatorChar)) {
            result(null)
            return
        }
        val progress = ProgressDialogFragment.newInstance(activity.getString(R.string.common_loading))
        val request = ByteArrayRequest.createByteGetInstance(context, url)
        request.setByteRequestListener(object : ByteArrayRequest.ByteArrayListener {
            override fun onStartRequest() {
                progress.show(activity)
            }

            override fun onComplete(bytes: ByteArray) {
                progress.dismiss()
                result(if (unpack(bytes, File(File(context.filesDir, ICON_DIRECTORY), itemId))) itemId else null)
            }

            override fun onCancel() {
                progress.dismiss()
                result(null)
            }

            override fun onHttpFail(error: HttpErrorStatus?) {
                progress.dismiss()
                result(null)
            }

            override fun onContentsFail(error: ContentsErrorValue?) {
                progress.dismiss()
                result(null)
            }
        })
        request.start(context)
    }

    /** Writes the zip's files into [dir], replacing an earlier download; false when nothing usable was in it. */
    private fun unpack(bytes: ByteArray, dir: File): Boolean {
        dir.deleteRecursively()
        try {
            var count = 0
            ZipInputStream(ByteArrayInputStream(bytes)).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    val file = File(dir, entry.name)
                    // Entries such as "../x" would land outside the icon's directory.
                    if (!file.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
                        throw IOException("entry outside the icon directory: ${entry.name}")
                    }
                    if (entry.isDirectory) {
                        file.mkdirs()
                    } else {
                        file.parentFile?.mkdirs()
                        file.outputStream().use { zip.copyTo(it) }
                        count++
                    }
                    entry = zip.nextEntry
                }
            }
            if (count > 0) return true
        } catch (e: IOException) {
            AppLog.logError(e, "my-location icon unpack failed")
        }
        dir.deleteRecursively()
        return false
    }

    private companion object {
        const val ICON_DIRECTORY = "my_location_icon"
    }
}
