/*
 * Runs a first-time registration flow that gives the user a display name and an optional profile
 * image, then reports the result to a subclass. On view creation the stored display name is read;
 * if it is empty and no name has been entered, the server is asked for the user's info, and a
 * specific error opens the name dialog. The name dialog leads to the image dialog, and that leads
 * to a chain of server calls: register the name, then request image access, then upload the image.
 * Every call goes through one connection helper, whose listener shows a single connecting progress
 * dialog and closes it on any outcome. Clicks on each dialog come back through one callback keyed
 * by request code. Two lists let a dialog be dismissed before its show has been reported.
 */
package com.sysazo.local.navitimetruck.ui.fragment.truckconnectcommon

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.sysazo.contents.data.gson.truckConnect.FriendConnectionResult
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ProgressDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.friendsmanage.FriendManageConnectionHelper
import com.sysazo.local.navitimetruck.ui.fragment.friendsmanage.FriendManageConnectionListener
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.share.UserImageUtils
import com.sysazo.util.BitmapUtils
import com.sysazo.util.FriendsManagePrefs
import com.sysazo.util.ImageChooserHelper
import com.sysazo.util.StringUtils
import org.json.JSONObject
import imagechooser.ChosenImage
import permission.PermissionChecker
import logging.AppLog
import java.io.File
import java.util.LinkedList

/**
 * Abstract base for the registration screens. It is registered as the image chooser listener, so
 * picked images and chooser errors come back here.
 */
abstract class AbstractUserFirstRegisterCommonFragment : BaseFragment(),
    ImageChooserHelper.ImageChooserListener {

    companion object {
        /**
         * ユーザ名未登録エラーのエラーコード.
         */
        const val USER_NAME_UNREGISTERED_ERROR = 5

        /**
         * Request code for error alerts. Pressing OK on one closes all content pages while
         * isFirstSetting is true.
         */
        private const val DIALOG_ERROR_MESSAGE = 0

        /**
         * Request code of the name dialog. Its positive button moves on to the image dialog.
         */
        private const val DIALOG_USER_NAME_REGISTRATION = 100

        /**
         * Request code for plain message dialogs. This class has no branch for it in
         * onClickDialogFragment.
         */
        private const val DIALOG_MESSAGE = 10

        /**
         * Request code of the image dialog. Its result codes are 300 for camera, 301 for choosing
         * an image, and 200 to reshow it.
         */
        private const val DIALOG_USER_IMAGE_REGISTRATION = 110

        /**
         * Used as the requestPermissions code and checked in onRequestPermissionsResult, not as a
         * dialog code.
         */
        private const val DIALOG_CAMERA_PERMISSION_REQUEST = 500

        /**
         * Request code of the dialog that offers to open the app's system settings page.
         */
        private const val DIALOG_CAMERA_PERMISSION_SETTING = 400

        /** 接続中のダイアログ. */
        private const val DIALOG_CONNECTING_PROGRESS = 600

        /**
         * Bundle key that keeps settingUserName across recreation.
         */
        private const val BUNDLE_KEY_SAVED_SETTING_USER_NAME = "bundle_key_saved_setting_user_name"

        /**
         * Bundle key that keeps isFirstSetting across recreation.
         */
        private const val BUNDLE_KEY_SAVED_IS_FIRST_SETTING = "bundle_key_saved_is_first_setting"
    }

    /**
     * Passed to the image dialog and saved in the bundle. When true, OK on an error dialog closes
     * all content pages.
     */
    private var isFirstSetting = false

    /**
     * The name entered by the user. When it is not empty, the server's unregistered-name error is
     * ignored, so the name dialog does not open a second time.
     */
    private var settingUserName: String? = null

    /**
     * The chosen image, which is not saved in the bundle. A null value means registration skips
     * the image access and upload steps.
     */
    private var settingUserImageUri: Uri? = null

    /** ユーザ名の取得をリクエストしたかどうかのフラグ. */
    protected var isUserNameSyncRequested = false
        /**
         * Set to true only when the user-info request is started.
         */
        private set

    /** 接続中ダイアログ. */
    private var connectionProgressDialog: ProgressDialogFragment? = null

    /**
     * Shared by all four server calls in this class.
     */
    private val connectionHelper = FriendManageConnectionHelper()

    /**
     * Dialogs whose show has been reported. They leave on dismissal, and onRemoveView dismisses
     * whatever is left.
     */
    private val showingDialogList = LinkedList<BaseDialogFragment>()

    /**
     * Dialogs that were asked to close before their show was reported. onShowDialogFragment closes
     * them as soon as they appear.
     */
    private val dismissRequestedDialogList = LinkedList<BaseDialogFragment>()

    /**
     * Set when camera permission is granted. onResume opens the chooser and then clears it.
     */
    private var isShowUserImageCaptureEnabled = false

    /**
     * Records which dialog asked for camera permission. Only DIALOG_USER_IMAGE_REGISTRATION is
     * acted on.
     */
    private var requestingCameraDialog: Int = 0

    /**
     * The server-confirmed display name. An empty value means no name is known yet.
     */
    private var displayName: String = ""

    /** 接続中ダイアログが閉じられた時に上層ページを閉じるかどうかのフラグ. */
    private var isBackTopPageIfProgressDismissed: Boolean = false

    /** Gson. */
    private val gson = Gson()

    /**
     * ユーザ画像へのアクセスをリクエストし、成功したら画像をアップロードする.
     */
    private fun requestUserImageAccess() {
        // If the fragment has no context, the method returns without a request and without any
        // message.
        val context = context ?: return
        connectionHelper.requestUserImageAccess(context, object : FriendManageConnectionListener {
            override fun onStartRequest(type: FriendManageConnectionHelper.ConnectionType) {
                val message = getString(R.string.user_name_registering_message)
                showConnectingProgressDialog(message)
            }

            // Runs only after name registration. On success it moves on to the upload.
            override fun onComplete(result: JSONObject, type: FriendManageConnectionHelper.ConnectionType) {
                dismissConnectingProgressDialog()
                val response = gson.fromJson(result.toString(), FriendConnectionResult::class.java)
                if (response.isSuccess) {
                    // The field is read when the response arrives. If it is null by then, nothing
                    // is uploaded and no message is shown.
                    val userImageUri = settingUserImageUri
                    if (userImageUri != null) {
                        requestUserImageUpload(userImageUri)
                    }
                } else {
                    showErrorDialog(response.message)
                }
            }

            override fun onCancel(type: FriendManageConnectionHelper.ConnectionType) {
                dismissConnectingProgressDialog()
            }

            // The message may be null, and the error dialog then shows only its title.
            override fun onContentsFail(value: ContentsErrorValue?, type: FriendManageConnectionHelper.ConnectionType) {
                dismissConnectingProgressDialog()
                showErrorDialog(value?.message)
            }

            override fun onHttpFail(status: HttpErrorStatus?, type: FriendManageConnectionHelper.ConnectionType) {
                dismissConnectingProgressDialog()
                // Shows the connection error and the retry hint on two lines. The other listeners
                // build the same text.
                val errorMessage = getString(R.string.common_connection_error) + "\n" + getString(R.string.common_connection_error_retry_message)
                showErrorDialog(errorMessage)
            }
        })
    }

    /**
     * ユーザ画像をサーバ側にアップロードする.
     *
     * @param imageUri アップロードするファイルのUri
     */
    private fun requestUserImageUpload(imageUri: Uri) {
        val context = context ?: return
        // imageUri goes to the helper as the file to send.
        connectionHelper.requestUserImageUpload(context, object : FriendManageConnectionListener {
            override fun onStartRequest(type: FriendManageConnectionHelper.ConnectionType) {
                val message = getString(R.string.friend_manage_image_uploading_message)
                showConnectingProgressDialog(message)
            }

            override fun onComplete(result: JSONObject, type: FriendManageConnectionHelper.ConnectionType) {
                dismissConnectingProgressDialog()
                val response = gson.fromJson(result.toString(), FriendConnectionResult::class.java)
                if (response.isSuccess) {
                    // The bitmap is reloaded from the current field, not from the imageUri
                    // argument. It is saved locally, and then the subclass is given it.
                    val userImageUri = settingUserImageUri
                    if (userImageUri != null) {
                        val bitmap: Bitmap = BitmapUtils.loadBitmap(context, userImageUri)
                        UserImageUtils.saveUserImage(context, bitmap)
                        onUserImageSaved(bitmap)
                    }
                    // The chosen file is deleted on every successful upload, even when the field
                    // is null.
                    ImageChooserHelper.getInstance().deleteChosenFile()
                    val title = getString(R.string.user_image_upload_success_title)
                    val message = getString(R.string.user_image_upload_success)
                    showMessageDialog(title, message)
                } else {
                    showErrorDialog(response.message)
                }
            }

            override fun onCancel(type: FriendManageConnectionHelper.ConnectionType) {
                dismissConnectingProgressDialog()
            }

            override fun onContentsFail(value: ContentsErrorValue?, type: FriendManageConnectionHelper.ConnectionType) {
                dismissConnectingProgressDialog()
                showErrorDialog(value?.message)
            }

            override fun onHttpFail(status: HttpErrorStatus?, type: FriendManageConnectionHelper.ConnectionType) {
                dismissConnectingProgressDialog()
                val errorMessage = getString(R.string.common_connection_error) + "\n" + getString(R.string.common_connection_error_retry_message)
                showErrorDialog(errorMessage)
            }
        }, imageUri)
    }

    /**
     * Read in onViewCreated. A null value keeps the name restored from the bundle.
     */
    abstract fun getSettingUserName(): String?

    abstract fun getSettingUserImageUri(): Uri?

    abstract fun getUserImageEditorFrom(): UserImageEditorFragment.FromPage

    /**
     * isNewRegistered is true only after name registration succeeds. It is false for a name taken
     * from prefs or fetched from the server.
     */
    open fun onGotUserName(userName: String, isNewRegistered: Boolean) {
    }

    /**
     * Called after a successful upload, once the image has been saved locally.
     */
    open fun onUserImageSaved(bitmap: Bitmap) {
    }

    /**
     * ユーザ名を指定してAPIに登録する.
     *
     * @param userName ユーザ名
     */
    private fun requestUserNameRegistration(userName: String?) {
        // Called only from the image dialog's positive button, whether or not an image was chosen.
        val context = context ?: return
        connectionHelper.requestUserNameRegistration(context, object : FriendManageConnectionListener {
            override fun onStartRequest(type: FriendManageConnectionHelper.ConnectionType) {
                val message = getString(R.string.user_name_registering_message)
                showConnectingProgressDialog(message)
            }

            override fun onComplete(result: JSONObject, type: FriendManageConnectionHelper.ConnectionType) {
                // The progress dialog is dismissed first, which clears the field. Without that,
                // requestUserImageAccess could not show its own progress dialog.
                dismissConnectingProgressDialog()
                val param = gson.fromJson(result.toString(), FriendConnectionResult::class.java)
                // A missing response, or a success without a result object, is reported as a
                // connection error.
                if (param == null || (param.isSuccess && param.result == null)) {
                    showErrorDialog(getString(R.string.common_connection_error))
                    return
                }
                // On success the name is stored, the image access and upload chain starts if an
                // image is set, location sending is enabled, and the subclass is told.
                if (param.isSuccess) {
                    // 成功時は保存する
                    displayName = param.result.displayName
                    // Stored in prefs so that the next onViewCreated finds the name and skips the
                    // server check.
                    FriendsManagePrefs.setFriendManageDisplayName(context, displayName)
                    if (settingUserImageUri != null) {
                        requestUserImageAccess()
                    }
                    // 表示名が設定できたら位置情報を送る
                    // FIXME 決めうちでマップに送っている
                    MapFragmentHelper.find(activity)?.enableShareLocationSend()
                    onGotUserName(displayName, true)
                } else {
                    showErrorDialog(param.message)
                }
            }

            override fun onCancel(type: FriendManageConnectionHelper.ConnectionType) {
                dismissConnectingProgressDialog()
            }

            override fun onContentsFail(value: ContentsErrorValue?, type: FriendManageConnectionHelper.ConnectionType) {
                dismissConnectingProgressDialog()
                showErrorDialog(value?.message)
            }

            override fun onHttpFail(status: HttpErrorStatus?, type: FriendManageConnectionHelper.ConnectionType) {
                dismissConnectingProgressDialog()
                val errorMessage = getString(R.string.common_connection_error) + "\n" + getString(R.string.common_connection_error_retry_message)
                showErrorDialog(errorMessage)
            }
        }, userName)
    }

    /**
     * Every error alert uses DIALOG_ERROR_MESSAGE, so during first setting its OK button also
     * closes the content pages.
     */
    private fun showErrorDialog(message: String?) {
        val builder = AlertDialogFragment.createBuilder()
        builder.setTitle(getString(R.string.traffic_map_common_error))
        builder.setMessage(message)
        builder.setPositiveResId(R.string.common_text_ok)
        showDialogFragment(builder.create(), DIALOG_ERROR_MESSAGE)
    }

    /**
     * Used only for the upload-success notice.
     */
    private fun showMessageDialog(title: String, message: String) {
        val builder = AlertDialogFragment.createBuilder()
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveResId(R.string.common_text_ok)
        showDialogFragment(builder.create(), DIALOG_MESSAGE)
    }

    /**
     * ユーザ画像画面を表示する.
     */
    private fun showUserImageRegisterDialog() {
        // A null name shows nothing. An empty string still passes this check.
        val userName = settingUserName ?: return
        showDialogFragment(UserImageRegisterDialogFragment.newInstance(isFirstSetting, userName, settingUserImageUri), DIALOG_USER_IMAGE_REGISTRATION)
    }

    /**
     * ユーザ名が設定されていなければ、ユーザ名設定ダイアログを表示する.
     */
    private fun showUserNameRegisterDialogIfNotSet() {
        // A user-info request is always sent. The name dialog opens only when the server reports
        // the unregistered-name error.
        val context = context ?: return
        isUserNameSyncRequested = true
        // The trailing null is the last helper argument. Here no value is passed for it.
        connectionHelper.requestFriendUserInfo(context, object : FriendManageConnectionListener {
            override fun onStartRequest(type: FriendManageConnectionHelper.ConnectionType) {
                // The isAdded checks skip work once the fragment is detached, where getString
                // would throw.
                if (!isAdded) return
                val message = getString(R.string.user_name_requesting_message)
                showConnectingProgressDialog(message)
            }

            override fun onComplete(result: JSONObject, type: FriendManageConnectionHelper.ConnectionType) {
                if (!isAdded) return
                dismissConnectingProgressDialog()
                val response = gson.fromJson(result.toString(), FriendConnectionResult::class.java)
                // A success with a null or empty name changes nothing and shows no dialog.
                if (response.isSuccess) {
                    if (response.result != null && response.result.displayName.isNotEmpty()) {
                        // Restores yen characters in the name before it is stored and shown.
                        displayName = StringUtils.getRestoreYenChara(response.result.displayName)
                        FriendsManagePrefs.setFriendManageDisplayName(context, displayName)
                        MapFragmentHelper.find(activity)?.enableShareLocationSend()
                        onGotUserName(displayName, false)
                    }
                } else {
                    // 既にユーザ名登録キャンセル後の場合、何もしない
                    if (TextUtils.isEmpty(settingUserName)) {
                        // For example, errorCode 5 with no name entered opens the name dialog as
                        // first setting, while any other code shows the server's message.
                        if (response.errorCode == USER_NAME_UNREGISTERED_ERROR) {
                            showUserNameRegisterDialog(true)
                        } else {
                            showErrorDialog(response.message)
                        }
                    }
                }
            }

            // Unlike the other callbacks here, this one has no isAdded check.
            override fun onCancel(type: FriendManageConnectionHelper.ConnectionType) {
                dismissConnectingProgressDialog()
            }

            override fun onContentsFail(value: ContentsErrorValue?, type: FriendManageConnectionHelper.ConnectionType) {
                if (!isAdded) return
                dismissConnectingProgressDialog()
                // When no name has ever been stored, this flag makes the dismissal of the progress
                // dialog close all content pages.
                if (FriendsManagePrefs.getFriendManageDisplayName(context).isEmpty()) {
                    // 初回利用時は、閉じる
                    isBackTopPageIfProgressDismissed = true
                }
                // Failures here appear as a toast rather than a dialog. A null message becomes an
                // empty string.
                TruckToast.show(activity, value?.message ?: "", TruckToast.Duration.LENGTH_SHORT)
            }

            override fun onHttpFail(status: HttpErrorStatus?, type: FriendManageConnectionHelper.ConnectionType) {
                if (!isAdded) return
                dismissConnectingProgressDialog()
                if (FriendsManagePrefs.getFriendManageDisplayName(context).isEmpty()) {
                    // 初回利用時は、閉じる
                    isBackTopPageIfProgressDismissed = true
                }
                val errorMessage = getString(R.string.common_connection_error) + "\n" + getString(R.string.common_connection_error_retry_message)
                TruckToast.show(activity, errorMessage, TruckToast.Duration.LENGTH_SHORT)
            }
        }, null)
    }

    /**
     * If the dialog's show has been reported, it is dismissed now; if not, it is queued so
     * onShowDialogFragment closes it on arrival. The field is cleared in both cases, so the next
     * request builds a new dialog.
     */
    protected fun dismissConnectingProgressDialog() {
        val dialog = connectionProgressDialog ?: return
        if (showingDialogList.contains(dialog)) {
            dialog.dismiss()
        } else {
            dismissRequestedDialogList.add(dialog)
        }
        connectionProgressDialog = null
    }

    /**
     * Only RESULT_OK results are passed to the chooser. A cancelled pick is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppLog.debug("onActivityResult() called: requestCode = [%s], resultCode = [%s], data = [%s]", requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK) {
            ImageChooserHelper.getInstance().handleActivityResult(this, requestCode, data)
        }
    }

    /**
     * Moves the flow on according to which dialog was clicked (requestCode) and which button was
     * pressed (resultCode).
     */
    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, resultCode: Int) {
        super.onClickDialogFragment(dialog, requestCode, resultCode)

        when(requestCode) {
            DIALOG_USER_NAME_REGISTRATION -> when (resultCode) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // The entered name is kept, so a later unregistered-name error will not reopen
                    // this dialog.
                    settingUserName = (dialog as UserNameRegisterDialogFragment).userName
                    showUserImageRegisterDialog()
                }
                // ダイアログを再表示
                200 -> showDialogFragment(dialog, DIALOG_USER_NAME_REGISTRATION)
            }
            DIALOG_USER_IMAGE_REGISTRATION -> when(resultCode) {
                DialogInterface.BUTTON_POSITIVE -> {
                    val imageDialog = dialog as UserImageRegisterDialogFragment
                    // A null name becomes an empty string before registration.
                    val userName = imageDialog.getUserName() ?: ""
                    settingUserName = userName
                    settingUserImageUri = imageDialog.getUserImageUri()
                    requestUserNameRegistration(userName)
                }
                // ダイアログを再表示
                200 -> showDialogFragment(dialog, DIALOG_USER_IMAGE_REGISTRATION)
                DialogInterface.BUTTON_NEGATIVE -> {
                    // Only clears the image, so a later registration skips the access and upload
                    // steps. No request is sent here.
                    settingUserImageUri = null
                }
                // 画像を選択
                301 ->
                    ImageChooserHelper.getInstance().chooseFromCache(this, this)
                // カメラで撮影
                300 -> {
                    // With permission granted, the chooser opens straight away.
                    if (PermissionChecker.hasPermission(context, Manifest.permission.CAMERA)) {
                        ImageChooserHelper.getInstance().chooseFromFiles(this, this)
                    } else {
                        // If the system recommends a rationale, the settings dialog is shown;
                        // otherwise the permission prompt is raised.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            showCameraPermissionSettingDialog(R.string.friend_camera_permission_dialog_title)
                        } else {
                            requestPermissions(arrayOf(Manifest.permission.CAMERA), DIALOG_CAMERA_PERMISSION_REQUEST)
                            // The permission result arrives later, so this value is set in time to
                            // be read there.
                            requestingCameraDialog = DIALOG_USER_IMAGE_REGISTRATION
                        }
                    }
                }
            }
            DIALOG_CAMERA_PERMISSION_SETTING -> if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                // Opens the system details page for this app's package.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", activity?.packageName, null)
                activity?.startActivity(intent)
            }
            // The activity is cast to IMapActivity, so this screen expects to be hosted there.
            DIALOG_ERROR_MESSAGE -> if (resultCode == DialogInterface.BUTTON_POSITIVE && isFirstSetting) {
                (activity as IMapActivity).actionHandler.closeAllContentsPage()
            }
        }
    }

    /**
     * Only the name and the first-setting flag are restored here. The image Uri is read again from
     * the subclass in onViewCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 保存されたユーザー名と初回フラグを復元する
        if (savedInstanceState != null) {
            settingUserName = savedInstanceState.getString(BUNDLE_KEY_SAVED_SETTING_USER_NAME)
            isFirstSetting = savedInstanceState.getBoolean(BUNDLE_KEY_SAVED_IS_FIRST_SETTING)
        }
    }

    /**
     * Closes the content pages at most once for each time the flag is set, because the flag is
     * reset right after.
     */
    override fun onDismissDialogFragment(dialog: BaseDialogFragment, requestCode: Int) {
        showingDialogList.remove(dialog)
        if (requestCode == DIALOG_CONNECTING_PROGRESS) {
            if (isBackTopPageIfProgressDismissed) {
                (activity as IMapActivity).actionHandler.closeAllContentsPage()
                isBackTopPageIfProgressDismissed = false
            }
        }
    }

    /**
     * Ignores the chooser's message and always shows the same image-error toast.
     */
    override fun onError(message: String?) {
        TruckToast.show(activity, R.string.vehicle_get_image_error_message, TruckToast.Duration.LENGTH_SHORT)
    }

    /**
     * The chosen image must not be null. The editor opens only when the activity exists, the
     * fragment is resumed and a name is set; otherwise the pick is dropped.
     */
    override fun onImageChosen(chosenImage: ChosenImage?) {
        val filePath = chosenImage!!.filePath
        AppLog.debug("onImageChosen() called: chosenImage = [%s]", filePath)
        val uri = Uri.fromFile(File(filePath))
        if (mapActivity != null && isResumed && settingUserName != null) {
            mapActivity?.truckConnectActionHandler?.showUserImageEditFromEditor(getUserImageEditorFrom(), uri, settingUserName!!)
        }
    }

    /**
     * Dismisses every dialog still tracked as showing when the view is removed.
     */
    override fun onRemoveView() {
        super.onRemoveView()
        for (fragment in showingDialogList) {
            fragment.dismiss()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked. The chooser is not opened here; onResume opens
        // it.
        if (requestCode == DIALOG_CAMERA_PERMISSION_REQUEST && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestingCameraDialog == DIALOG_USER_IMAGE_REGISTRATION) {
                isShowUserImageCaptureEnabled = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reads and clears the flag set on a granted permission, so the chooser opens once.
        if (isShowUserImageCaptureEnabled) {
            ImageChooserHelper.getInstance().chooseFromFiles(this, this)
            isShowUserImageCaptureEnabled = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The name is stored as a Serializable, and onCreate reads it back with getString.
        outState.putSerializable(BUNDLE_KEY_SAVED_SETTING_USER_NAME, settingUserName)
        outState.putBoolean(BUNDLE_KEY_SAVED_IS_FIRST_SETTING, isFirstSetting)
    }

    /**
     * A dialog that was asked to close before being shown is closed here. Any other dialog is
     * recorded as showing.
     */
    override fun onShowDialogFragment(dialog: BaseDialogFragment, requestCode: Int) {
        if (dismissRequestedDialogList.contains(dialog)) {
            dialog.dismiss()
            dismissRequestedDialogList.remove(dialog)
        } else {
            showingDialogList.add(dialog)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = context ?: return
        // The subclass's values take priority. A null name falls back to the one restored in
        // onCreate.
        settingUserImageUri = getSettingUserImageUri()
        settingUserName = getSettingUserName() ?: settingUserName

        val userName = FriendsManagePrefs.getFriendManageDisplayName(context)
        if (userName.isNotEmpty()) {
            displayName = userName
            // Posted so the subclass callback runs only after onViewCreated has finished.
            view.post { onGotUserName(displayName, false) }
        }

        // 未設定時は値を設定
        if (displayName.isEmpty() && TextUtils.isEmpty(settingUserName)) {
            showUserNameRegisterDialogIfNotSet()
        }
        // 入力済み場合は、編集なので
        if (settingUserImageUri != null && !TextUtils.isEmpty(settingUserName)) {
            // This stays a first setting only while no display name is stored.
            isFirstSetting = displayName.isEmpty()
            showUserImageRegisterDialog()
        }
    }

    /**
     * The positive button opens the app's system settings page.
     */
    protected fun showCameraPermissionSettingDialog(titleResId: Int) {
        val builder = AlertDialogFragment.createBuilder()
        builder.setTitleResId(titleResId)
        builder.setMessageResId(R.string.friend_camera_permission_dialog_message)
        builder.setPositiveResId(R.string.common_text_ok)
        builder.setNegativeResId(R.string.common_text_cancel)
        showDialogFragment(builder.create(), DIALOG_CAMERA_PERMISSION_SETTING)
    }

    /**
     * 接続中ダイアログを表示する.
     *
     * @param message ダイアログに表示するメッセージ
     */
    protected fun showConnectingProgressDialog(message: String) {
        // Only one progress dialog exists at a time. A second call keeps the first message.
        if (connectionProgressDialog != null) {
            return
        }
        connectionProgressDialog = ProgressDialogFragment.newInstance(message)
        // The progress dialog reports its show and dismissal to this fragment under
        // DIALOG_CONNECTING_PROGRESS.
        connectionProgressDialog?.setCallbackFragment(this, DIALOG_CONNECTING_PROGRESS)
        connectionProgressDialog?.show(activity)
    }

    /**
     * Also records isFirstSetting, which affects the error dialogs and the image dialog that
     * follow.
     */
    protected fun showUserNameRegisterDialog(isFirstSetting: Boolean) {
        this.isFirstSetting = isFirstSetting
        showDialogFragment(UserNameRegisterDialogFragment.newInstance(isFirstSetting), DIALOG_USER_NAME_REGISTRATION)
    }
}
