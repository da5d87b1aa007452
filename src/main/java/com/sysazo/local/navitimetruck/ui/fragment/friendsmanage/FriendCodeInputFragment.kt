/*
 * Screen where the user types a partner code and submits it. The code is posted to the friend
 * request info URL, and a successful reply hands the user id, display name and code to the truck
 * connect action handler to show the confirm screen. Releasing Enter and tapping the submit button
 * take the same path. isRequestCodeInfoEnabled blocks a second submit while a request is running.
 * A progress dialog covers the request; cancel, failure and completion each dismiss it, show any
 * error in an alert dialog and open the guard again.
 */
package com.sysazo.local.navitimetruck.ui.fragment.friendsmanage

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.sysazo.contents.data.gson.truckConnect.FriendConnectionResult
import com.sysazo.contents.url.builder.FriendManageReqinfoUrlBuilder
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ProgressDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.JsonObjectRequest
import com.sysazo.util.AppUtils
import org.json.JSONObject

/**
 * ユーザーコードを入力し、情報を取得するフラグメントです。
 *
 */
class FriendCodeInputFragment : BaseFragment() {

    private val TAG: String = "FriendCodeInputFragment"
    private val _japaneseTag: String = "パートナー申請コード入力画面"
    /**
     * When a failed reply carries this error code, the screen shows its message and also goes back
     * to FriendsManageFragment.
     */
    private val ALREADY_FRIEND_STATUS: Int = 16

    private var inputCodeView: EditText? = null

    private var progressDialog: ProgressDialogFragment? = null

    /**
     * Set to false when a submit starts and back to true on every outcome; while it is false,
     * further Enter presses and button taps are dropped.
     */
    private var isRequestCodeInfoEnabled: Boolean = true

    companion object {

        fun instance(): FriendCodeInputFragment = FriendCodeInputFragment()
    }

    override fun getJapaneseScreenName(): String = _japaneseTag

    override fun getScreenName(): String = TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.friend_code_input_fragment_layout, container, false)

    override fun onRemoveView() {
        super.onRemoveView()
        // Hides the soft keyboard when the screen is removed, so it does not stay open over the
        // page behind.
        AppUtils.setSoftInputVisible(view, activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbar(view)?.setTitle(resources.getString(R.string.friend_code_input_title))

        inputCodeView = view.findViewById(R.id.friend_code_input_text) as EditText
        (inputCodeView as EditText).setOnKeyListener(View.OnKeyListener { _, keyCode, event ->
            when (keyCode) {
                KeyEvent.KEYCODE_ENTER -> {
                    // Only the key release submits, so one Enter press sends one request;
                    // returning true consumes it, and the down event and other keys fall through
                    // to false.
                    if (event.action == KeyEvent.ACTION_UP) {
                        showFriendRequestConfirmFragmentIfNeed(inputCodeView!!.text.toString())
                        return@OnKeyListener true
                    }
                }
            }
            false
        })

        // キャンセルボタン
        view.findViewById<TextView>(R.id.friend_code_input_cancel_button).setOnClickListener {
            (activity as IMapActivity).actionHandler.backPage()
        }

        // パートナー申請ボタン
        view.findViewById<TextView>(R.id.friend_code_input_submit_button).setOnClickListener {
            showFriendRequestConfirmFragmentIfNeed(inputCodeView!!.text.toString())
        }
    }

    /**
     * ユーザー情報を取得し、パートナー申請のFragmentを表示します。
     * @param requestCode ユーザーコード
     */
    private fun showFriendRequestConfirmFragmentIfNeed(requestCode: String) {
        if (!isRequestCodeInfoEnabled) {
            return
        }
        // Cleared before the empty check, so taps are blocked at once; the empty branch must set
        // it back, or the screen would ignore every later submit.
        isRequestCodeInfoEnabled = false

        if (requestCode.isEmpty()) {
            TruckToast.show(activity, R.string.friend_code_no_input_error_message, TruckToast.Duration.LENGTH_SHORT)
            isRequestCodeInfoEnabled = true
            return
        }
        // Builds the URL and POST parameters from the typed code; a null parameter map becomes an
        // empty map, so post data is always set.
        val urlBuilder = FriendManageReqinfoUrlBuilder(context!!, requestCode)
        val jsonObjectRequest = JsonObjectRequest.createJsonPostInstance(context, urlBuilder.buildUrl())
        jsonObjectRequest.setPostData(urlBuilder.getParams() ?: HashMap())
        jsonObjectRequest.setJsonRequestListener(object : JsonObjectRequest.JsonObjectListener {
            override fun onCancel() {
                progressDialog?.dismiss()
                isRequestCodeInfoEnabled = true
            }

            override fun onContentsFail(contentsErrorValue: ContentsErrorValue?) {
                progressDialog?.dismiss()
                showErrorDialog(contentsErrorValue?.message)
                isRequestCodeInfoEnabled = true
            }

            override fun onHttpFail(httpErrorStatus: HttpErrorStatus?) {
                progressDialog?.dismiss()
                showErrorDialog(getString(R.string.common_connection_error))
                isRequestCodeInfoEnabled = true
            }

            override fun onStartRequest() {
                // The dialog is created only here, so progressDialog stays null until a request
                // starts, and the ?. dismiss calls before that do nothing.
                progressDialog = ProgressDialogFragment.newInstance(getString(R.string.friend_code_request_friend_info))
                progressDialog?.show(activity)
            }

            override fun onComplete(result: JSONObject) {
                progressDialog?.dismiss()
                val dataObject = Gson().fromJson(result.toString(), FriendConnectionResult::class.java)
                // A reply with neither result nor message counts as unusable and shows the generic
                // connection error; the null-safe calls also cover a null dataObject.
                if (dataObject?.result == null && dataObject?.message == null) {
                    showErrorDialog(getString(R.string.common_connection_error))
                    isRequestCodeInfoEnabled = true
                    return
                }

                // On success, the code is passed on exactly as typed, together with the user id
                // and display name from the reply.
                if (dataObject.isSuccess) {
                    mapActivity?.truckConnectActionHandler?.showFriendRequestConfirmFragment(dataObject.result.userId, requestCode, dataObject.result.displayName)
                } else {
                    showErrorDialog(dataObject.message)
                    if (dataObject.errorCode == ALREADY_FRIEND_STATUS) {
                        (activity as IMapActivity).actionHandler.backPage(FriendsManageFragment::class.java.name)
                    }
                }
                // Reached after both the success and the failure branch, so the guard opens again
                // whether or not the confirm screen was shown.
                isRequestCodeInfoEnabled = true
            }
        })
        // Sends the request with the context that was given when the request was created.
        jsonObjectRequest.start(jsonObjectRequest.context)
    }

    /**
     * Shows the message under the common error title with a single OK button; a null message is
     * passed to the builder unchanged.
     */
    private fun showErrorDialog(message: String?) {
        val builder = AlertDialogFragment.createBuilder()
        builder.setTitle(getString(R.string.traffic_map_common_error))
        builder.setMessage(message)
        builder.setPositiveResId(R.string.common_text_ok)

        showDialogFragment(builder.create(), 0)
    }
}
