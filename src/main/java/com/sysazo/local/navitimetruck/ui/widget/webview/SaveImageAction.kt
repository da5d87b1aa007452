/*
 * Turns a "url" query value into a bridge request to save an image, and provides saveImage, which
 * downloads the bytes, writes them as a JPEG under the external Pictures folder and registers the
 * file with the media store. The download runs through ByteArrayRequest: the progress dialog
 * appears when the request starts and is dismissed by the callbacks that end it. Missing
 * permission, cancellation, network or content errors, undecodable bytes and write errors all end
 * in the same failure dialog. Only a finished write followed by the media insert reaches the
 * success dialog.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ProgressDialogFragment
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.ByteArrayRequest
import permission.PermissionChecker
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class SaveImageAction(private val uri: Uri) : IActionRequest {

    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {
        // The url is null when the query lacks it and is passed on unchanged; a null bridge yields
        // false.
        val url = uri.getQueryParameter("url")
        return bridge?.execSaveImageAction(url) ?: false
    }

    companion object {

        /**
         * The listener is attached before start, so every callback is in place when the request
         * begins.
         */
        fun saveImage(activity: FragmentActivity, url : String) {

            // Without write permission no request is made, and the user sees the failure dialog at
            // once.
            if(!PermissionChecker.hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")){
                showSaveCompleteDialog(activity, false)
                return
            }

            // Created here but shown only in onStartRequest, so each ending callback dismisses
            // this same instance.
            val dialog = ProgressDialogFragment.newInstance(activity.getString(R.string.common_is_requesting))

            val builder = ByteArrayRequest.createByteGetInstance(activity, url)
            builder.setByteRequestListener(object : ByteArrayRequest.ByteArrayListener{
                override fun onCancel() {
                    dialog.dismiss()
                    showSaveCompleteDialog(activity, false)
                }

                override fun onContentsFail(contentsErrorValue: ContentsErrorValue?) {
                    dialog.dismiss()
                    showSaveCompleteDialog(activity, false)
                }

                override fun onHttpFail(httpErrorStatus: HttpErrorStatus?) {
                    dialog.dismiss()
                    showSaveCompleteDialog(activity, false)
                }

                override fun onStartRequest() {
                    dialog.show(activity)
                }

                override fun onComplete(bytes: ByteArray) {

                    // decodeByteArray returns null for bytes that are not a decodable image, such
                    // as an HTML error body; that case is reported as a failure and no file is
                    // written.
                    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    if (bitmap == null) {
                        dialog.dismiss()
                        showSaveCompleteDialog(activity, false)
                        return
                    }

                    // 保存先のディレクトリ取得
                    val directory = File(Environment.getExternalStorageDirectory().getPath() + "/Pictures")
                    // A SecurityException from checking or creating the folder is logged and then
                    // rethrown out of onComplete.
                    try {
                        if (!directory.exists()) {
                            directory.mkdir() // ディレクトリ作成
                        }
                    } catch (e: SecurityException) {
                        e.printStackTrace()
                        throw e
                    }

                    // 保存
                    val date = Date()
                    // The pattern yields eight date digits, an underscore and six time digits. Two
                    // saves in the same second get the same name, so the second write replaces the
                    // first file.
                    val filename = SimpleDateFormat("yyyyMMdd_HHmmss").format(date) + ".jpg"
                    val file = directory.absolutePath + "/" + filename

                    try {
                        // use closes the stream even if compress throws, and 100 is the highest
                        // JPEG quality. An IOException, for example when the path cannot be
                        // opened, shows the failure dialog.
                        FileOutputStream(file).use { fileOutputStream ->
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                            fileOutputStream.flush()
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        dialog.dismiss()
                        showSaveCompleteDialog(activity, false)
                        return
                    }

                    val contentResolver = activity.getContentResolver()
                    // Registers the written file with the media store through raw column names,
                    // with _data pointing at the absolute path. The insert's returned URI does not
                    // change the outcome.
                    val contentValues = ContentValues()
                    contentValues.put("mime_type", "image/jpeg")
                    contentValues.put("title", filename)
                    contentValues.put("_data", file)
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

                    // This point is reached only when writing succeeded, so success is shown.
                    dialog.dismiss()
                    showSaveCompleteDialog(activity, true)

                }
            })

            builder.start(activity)



        }

        /**
         * Builds a single OK-button alert whose message is chosen by isSuccess.
         */
        private fun showSaveCompleteDialog(activity: FragmentActivity, isSuccess : Boolean) {
            val builder = AlertDialogFragment.createBuilder()
            if(isSuccess) {
                builder.setMessageResId(R.string.common_save_image_success)
            }else{
                builder.setMessageResId(R.string.common_save_image_fault)
            }
            builder.setPositiveResId(R.string.common_text_ok)
            builder.create().show(activity)
        }
    }
}
