/*
 * Reads partner-request QR codes from the camera and looks each scanned code up on the server
 * before opening the confirmation screen. onCreateView starts continuous decoding only when camera
 * permission is held; otherwise it returns to FriendsManageFragment. Every decoded text goes to
 * showFriendRequestConfirmFragmentIfNeed, which posts a request and handles the listener
 * callbacks, while isRequestCodeInfoEnabled blocks further lookups until the current one is
 * settled. Errors appear in non-cancelable dialogs whose request codes decide, in
 * onClickDialogFragment, whether scanning may look up again or the screen closes. The portrait
 * lock and hidden footer buttons set in onViewCreated are undone in onRemoveView.
 */
package com.sysazo.local.navitimetruck.ui.fragment.friendsmanage

import android.Manifest
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CompoundBarcodeView
import com.sysazo.contents.data.gson.truckConnect.FriendConnectionResult
import com.sysazo.contents.url.builder.FriendManageReqinfoUrlBuilder
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ProgressDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.JsonObjectRequest
import org.json.JSONObject
import permission.PermissionChecker

class FriendQrCodeReadFragment : BaseFragment() {

    /**
     * Set only by instance(); a fragment created any other way keeps null here, so the
     * show-my-QR-code button then only goes back.
     */
    var callback: Callback? = null
    companion object {
        fun instance(callback: Callback): FriendQrCodeReadFragment {
            val friendQrCodeReadFragment = FriendQrCodeReadFragment()
            friendQrCodeReadFragment.callback = callback
            return friendQrCodeReadFragment
        }

        interface Callback {
            fun didPushDisplayQrCodeButton()
        }
    }

    private val TAG = FriendQrCodeReadFragment::class.java.simpleName

    private val _japaneseTag = "パートナー申請QRコードリーダー画面"

    /**
     * Compared with errorCode of a failed lookup to choose the dialog that closes this screen
     * rather than letting lookups resume.
     */
    private val ALREADY_FRIEND_STATUS = 16

    /**
     * Used as request codes for showDialogFragment and routed on in onClickDialogFragment, so the
     * two values must stay distinct.
     */
    private val DIALOG_ERROR_MESSAGE = 100
    private val DIALOG_ALREADY_FRIEND_FRIEND_ERROR = 200

    private var compoundBarcodeView: CompoundBarcodeView? = null
    /**
     * False while a lookup is in flight or while its generic error dialog is open.
     */
    private var isRequestCodeInfoEnabled = true
    private var progressDialog: ProgressDialogFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.friend_qr_code_read_fragment, container, false)
        compoundBarcodeView = view?.findViewById(R.id.friend_qr_code_camera_preview_view)
        // Without the permission no decoding is registered at all, and the screen pops back to
        // FriendsManageFragment at once.
        if (PermissionChecker.hasPermission(activity, Manifest.permission.CAMERA)) {
            startScan()
        } else {
            (activity as IMapActivity).actionHandler.backPage(FriendsManageFragment::class.java.name)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each of these changes is reversed in onRemoveView, so adding or removing one here needs
        // the matching change there.
        activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        activity!!.findViewById<ImageView>(R.id.footer_map_current_btn).setVisibility(View.GONE)
        activity!!.findViewById<ImageView>(R.id.footer_top_btn).setVisibility(View.GONE)
        activity!!.findViewById<ImageView>(R.id.footer_map_btn).setVisibility(View.GONE)
        val toolbarHelper = setToolbar(view)
        toolbarHelper?.setTitle(resources.getString(R.string.friend_qr_code_reader_title))
        view.findViewById<TextView>(R.id.friend_qr_code_display_my_qr_code_button).setOnClickListener {
            (activity as IMapActivity).actionHandler.backPage()
            callback?.didPushDisplayQrCodeButton()
        }
    }

    override fun onPause() {
        super.onPause()
        compoundBarcodeView?.pause()
    }

    override fun onRemoveView() {
        super.onRemoveView()
        activity!!.findViewById<ImageView>(R.id.footer_map_current_btn).setVisibility(View.VISIBLE)
        activity!!.findViewById<ImageView>(R.id.footer_top_btn).setVisibility(View.VISIBLE)
        activity!!.findViewById<ImageView>(R.id.footer_map_btn).setVisibility(View.VISIBLE)
        activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    private fun showErrorDialog(message: String?, type: Int) {
        val builder = AlertDialogFragment.createBuilder()
        builder.setTitle(getString(R.string.traffic_map_common_error))
        builder.setMessage(message)
        builder.setPositiveResId(R.string.common_text_ok)
        builder.setCanceledOnTouchOutside(false)
        val dialog = builder.create()
        // Outside touches and back are both blocked, so the dialog closes only through OK, which
        // reaches onClickDialogFragment with type as the request code.
        dialog.isCancelable = false
        showDialogFragment(dialog, type)
    }

    private fun startScan() {
        // The callback fires for every decode while the preview runs, the same code included, so
        // repeated results are filtered by the flag in showFriendRequestConfirmFragmentIfNeed.
        compoundBarcodeView?.decodeContinuous(object : BarcodeCallback {

            override fun barcodeResult(result: BarcodeResult) {
                showFriendRequestConfirmFragmentIfNeed(result.text)
            }

            // Candidate points are ignored; only complete decodes start a lookup.
            override fun possibleResultPoints(resultPoints: List<ResultPoint>) {

            }

        })
    }

    override fun onResume() {
        super.onResume()
        compoundBarcodeView?.resume()
    }

    override fun getJapaneseScreenName() = _japaneseTag

    /**
     * Scan results keep arriving while the camera runs, so isRequestCodeInfoEnabled allows one
     * lookup at a time. It is set back to true only on empty input, on cancel, on success, or when
     * the generic error dialog is closed.
     */
    private fun showFriendRequestConfirmFragmentIfNeed(requestCode: String) {
        //二重で表示されないように制御する
        if (!isRequestCodeInfoEnabled || context == null) {
            // The context check also protects the context!! used to build the URL below.
            return
        }
        // Cleared before the empty check so a result arriving meanwhile is dropped.
        isRequestCodeInfoEnabled = false

        if (requestCode.isEmpty()) {
            TruckToast.show(activity, R.string.friend_code_no_input_error_message, TruckToast.Duration.LENGTH_SHORT)
            isRequestCodeInfoEnabled = true
            return
        }

        val builder = FriendManageReqinfoUrlBuilder(context!!, requestCode)
        val jsonRequest = JsonObjectRequest.createJsonPostInstance(context, builder.buildUrl())
        // An empty map is posted when the builder returns no params.
        jsonRequest.setPostData(builder.getParams() ?: HashMap())
        jsonRequest.setJsonRequestListener(object : JsonObjectRequest.JsonObjectListener {
            override fun onCancel() {
                progressDialog?.dismiss()
                isRequestCodeInfoEnabled = true
            }

            // The flag stays false here and in onHttpFail; it is only reset when the user closes
            // the resulting dialog.
            override fun onContentsFail(error: ContentsErrorValue?) {
                progressDialog?.dismiss()
                showErrorDialog(error?.message, DIALOG_ERROR_MESSAGE)
            }

            override fun onHttpFail(status: HttpErrorStatus?) {
                progressDialog?.dismiss()
                showErrorDialog(getString(R.string.common_connection_error), DIALOG_ERROR_MESSAGE)
            }

            // Every terminal callback dismisses this dialog before doing anything else.
            override fun onStartRequest() {
                progressDialog = ProgressDialogFragment.newInstance(getString(R.string.friend_code_request_friend_info))
                progressDialog?.show(activity)
            }

            override fun onComplete(result: JSONObject) {
                progressDialog?.dismiss()
                val connectionResult = Gson().fromJson(result.toString(), FriendConnectionResult::class.java)
                // If Gson returns null, both safe calls yield null and this branch is taken too;
                // likewise an object whose result and message are both absent shows the generic
                // connection error.
                if (connectionResult?.result == null && connectionResult?.message == null) {
                    showErrorDialog(getString(R.string.common_connection_error), DIALOG_ERROR_MESSAGE)
                    return
                }

                if (connectionResult.isSuccess) {
                    mapActivity?.truckConnectActionHandler?.showFriendRequestConfirmFragment(
                        connectionResult.result.userId, requestCode, connectionResult.result.displayName)
                    // Reset right after opening the confirm screen, so another scan can start a
                    // lookup if the user returns here.
                    isRequestCodeInfoEnabled = true
                } else {
                    val errorCode = connectionResult.errorCode
                    // For errorCode 16 the flag is never reset; closing this dialog leaves the
                    // screen instead.
                    if (errorCode == ALREADY_FRIEND_STATUS) {
                        showErrorDialog(connectionResult.message, DIALOG_ALREADY_FRIEND_FRIEND_ERROR)
                    } else {
                        showErrorDialog(connectionResult.message, DIALOG_ERROR_MESSAGE)
                    }
                }
            }

        })
        // The request is started with the context it was created with, taken from the request
        // itself.
        jsonRequest.start(jsonRequest.context)
    }

    override fun getScreenName(): String = TAG

    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, which: Int) {
        super.onClickDialogFragment(dialog, requestCode, which)
        // Only the generic error code reopens lookups; the already-friend code pops back to
        // FriendsManageFragment, and any other request code changes nothing here.
        if (requestCode == DIALOG_ERROR_MESSAGE) {
            isRequestCodeInfoEnabled = true
        } else if (requestCode == DIALOG_ALREADY_FRIEND_FRIEND_ERROR) {
            (activity as IMapActivity).actionHandler.backPage(FriendsManageFragment::class.java.name)
        }
    }
}
