/*
 * Shows a confirmation screen for sending a partner request to one user, then posts that request
 * to the server. The companion factory packs the user id, the request code and the display name
 * into arguments, and onViewCreated reads them back into fields before it fills the name and image
 * views. The request button starts a JSON POST. Its listener shows a progress dialog, and on
 * success it sends a friend-request notification to the same user and opens the friends management
 * screen. Content and HTTP failures show an error dialog instead. The isRequesting flag is shared
 * between the click handler and every listener callback.
 */
package com.sysazo.local.navitimetruck.ui.fragment.friendsmanage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sysazo.contents.action.notification.FriendRequestNotificationHelper
import com.sysazo.contents.data.gson.notification.FriendRequestNotificationData
import com.sysazo.contents.url.builder.FriendManageRequestUrlBuilder
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ProgressDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.JsonObjectRequest
import com.sysazo.share.UserImageUtils
import com.sysazo.util.StringUtils
import org.json.JSONObject

/**
 * パートナー申請確認画面
 */
class FriendRequestConfirmFragment : BaseFragment() {

    private val TAG = "FriendRequestConfirmFragment"
    private val _japaneseTag = "パートナー申請確認画面"

    override fun getScreenName(): String {
        return TAG
    }

    override fun getJapaneseScreenName(): String {
        return _japaneseTag
    }

    /**
     * Filled from arguments in onViewCreated. It stays empty when the arguments or the key are
     * missing, and is then passed unchanged to the URL builder.
     */
    private var requestCode = ""

    private var displayName = ""

    private var friendUserId = ""

    /**
     * Kept in a field so any later listener callback can dismiss the dialog shown in
     * onStartRequest; it is null until the first request starts.
     */
    private var progressDialog: ProgressDialogFragment? = null

    /**
     * Set when a POST starts and cleared in every listener callback, onCancel included, so the
     * button works again however the request ends.
     */
    private var isRequesting = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.friend_request_confirm_fragment_layout, container, false)

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // Without an attached context, no views are filled and no click listeners are attached.
        val parentContext = context ?: return

        setToolbar(v)?.let {
            it.setTitle(resources.getString(R.string.friend_request_registration_title))
        }

        // Each key defaults to an empty string, so the three fields never hold null.
        arguments?.let {
            friendUserId = it.getString(BUNDLE_FRIEND_FRIEND_USER_ID, "")
            requestCode = it.getString(BUNDLE_FRIEND_REQUEST_CODE, "")
            displayName = it.getString(BUNDLE_FRIEND_CONFIRM_DISPLAY_NAME, "")
        }

        v.findViewById<TextView>(R.id.friend_request_confirm_friend_name).apply {
            text = displayName
        }

        v.findViewById<ImageView>(R.id.friend_request_confirm_user_image).let {
            // The image is looked up by friendUserId, the same id that the success path later
            // notifies.
            UserImageUtils.setUserImageToView(parentContext, friendUserId, it)
        }

        // Cancel only goes back a page and does not touch a request that is already running.
        v.findViewById<TextView>(R.id.friend_request_confirm_cancel_button).setOnClickListener {
            (activity as IMapActivity).actionHandler.backPage()
        }

        v.findViewById<TextView>(R.id.friend_request_confirm_request_button).setOnClickListener {

            // Each tap while no request is running builds and starts a new POST for the current requestCode.
            if (isRequesting) return@setOnClickListener
            isRequesting = true
            val urlBuilder = FriendManageRequestUrlBuilder(parentContext, requestCode)
            val request = JsonObjectRequest.createJsonPostInstance(parentContext, urlBuilder.buildUrl())
            request.setPostData(urlBuilder.buildParams())
            request.setJsonRequestListener(object : JsonObjectRequest.JsonObjectListener {

                override fun onStartRequest() {
                    progressDialog = ProgressDialogFragment.newInstance(getString(R.string.friend_manage_requesting_message))
                    progressDialog?.show(activity)
                }

                override fun onComplete(result: JSONObject) {
                    // The flag is cleared first, so a later tap can start a new request even if
                    // the fragment has already left the screen.
                    isRequesting = false
                    // パートナー通知を送信する。
                    FriendRequestNotificationHelper.getInstance(parentContext).sendFriendRequestNotification(
                        friendUserId, FriendRequestNotificationData(true)
                    )
                    progressDialog?.dismiss()
                    // Callbacks can arrive after the fragment is detached. The dialog is still
                    // dismissed then, but navigation and the resource-based error dialogs are
                    // skipped.
                    if (!isAdded) return
                    (activity as IMapActivity).truckConnectActionHandler.showFriendsManageFragment(true)
                }

                override fun onContentsFail(error: ContentsErrorValue?) {
                    isRequesting = false
                    progressDialog?.dismiss()
                    if (!isAdded) return
                    // The server's message is shown when present; a null error passes a null
                    // message to the alert.
                    showErrorDialog(error?.message)
                }

                override fun onHttpFail(http: HttpErrorStatus?) {
                    isRequesting = false
                    progressDialog?.dismiss()
                    if (!isAdded) return
                    // HTTP failures always show the fixed connection-error string and never
                    // details from the status.
                    showErrorDialog(getString(R.string.common_connection_error))
                }

                // Cancel only resets state and shows nothing, so it needs no isAdded check.
                override fun onCancel() {
                    isRequesting = false
                    progressDialog?.dismiss()
                }
            })
            request.start(parentContext)
        }
    }

    /**
     * Builds an alert with one OK button and the common error title, and shows it with request
     * code 0.
     */
    private fun showErrorDialog(message: String?) {
        showDialogFragment(AlertDialogFragment.createBuilder().apply {
            setTitle(getString(R.string.traffic_map_common_error))
            setMessage(message)
            setPositiveResId(R.string.common_text_ok)
        }.create(), 0)
    }

    companion object {

        /**
         * These keys are shared by instance() and onViewCreated; renaming one side alone leaves
         * the matching field empty.
         */
        val BUNDLE_FRIEND_FRIEND_USER_ID = "BUNDLE_FRIEND_FRIEND_USER_ID"
        val BUNDLE_FRIEND_REQUEST_CODE = "BUNDLE_FRIEND_REQUEST_CODE"
        val BUNDLE_FRIEND_CONFIRM_DISPLAY_NAME = "BUNDLE_FRIEND_CONFIRM_DISPLAY_NAME"

        fun instance(friendUserId: String, requestCode: String, displayName: String): FriendRequestConfirmFragment {
            val fragment = FriendRequestConfirmFragment()
            Bundle().apply {
                putString(BUNDLE_FRIEND_FRIEND_USER_ID, friendUserId)
                putString(BUNDLE_FRIEND_REQUEST_CODE, requestCode)
                // Only the display name goes through StringUtils before it is stored, so
                // onViewCreated shows the restored form.
                putString(BUNDLE_FRIEND_CONFIRM_DISPLAY_NAME, StringUtils.getRestoreYenChara(displayName))
            }.also {
                fragment.arguments = it
            }

            return fragment
        }
    }
}
