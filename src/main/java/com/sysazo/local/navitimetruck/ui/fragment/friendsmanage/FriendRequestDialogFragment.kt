/*
 * Shows the user's own partner request code as text and as a QR code, with its expiry time. It
 * also offers buttons to register a partner by ID or by QR code, recreate the code, copy it, or
 * close the dialog. newInstance creates the dialog through DialogFragmentBuilder and writes the
 * code and a computed expiry string straight into fields, which onSaveInstanceState and onCreate
 * carry across recreation. onSetView builds the content from those fields, so they must be set
 * before the dialog is shown. The three action buttons report an id through clickDialogFragment
 * and then dismiss, leaving the action itself to whoever receives the click.
 */
package com.sysazo.local.navitimetruck.ui.fragment.friendsmanage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.util.DateUtils
import com.sysazo.util.QrCodeGenerator
import com.sysazo.util.StringUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * パートナー申請ダイアログ
 */
class FriendRequestDialogFragment : BaseDialogFragment() {

    /**
     * These values are not passed as arguments; they survive recreation only through the
     * saved-state keys below.
     */
    private var myRequestCode = ""
    private var expirationDate = ""

    override fun getDialogFragmentTag(): String {
        return javaClass.simpleName
    }

    override fun getDialogFragmentJapaneseTag(): String {
        return JAPANESE_TAG
    }

    companion object {

        /**
         * Ids passed to clickDialogFragment so the receiver can tell which action was chosen.
         */
        const val BUTTON_REGISTRATION_BY_ID = 200
        const val BUTTON_RECREATE_ID = 300
        const val BUTTON_REGISTRATION_BY_QR_CODE = 400

        private const val JAPANESE_TAG = "パートナー申請ダイアログ"

        private const val KEY_MY_REQUEST_CODE = "key_my_request_code"
        private const val KEY_EXPIRATION_DATE = "key_expiration_date"

        /**
         * ダイアログインスタンスの取得
         */
        fun newInstance(requestCode: String, registerTime: String): FriendRequestDialogFragment {

            // The cast holds because createDialog returns a new FriendRequestDialogFragment.
            val dialog: FriendRequestDialogFragment = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment? {
                    return FriendRequestDialogFragment()
                }
            }.create() as FriendRequestDialogFragment

            dialog.myRequestCode = requestCode
            // Parsing uses Locale.ENGLISH, so any text fields in the pattern are read in English
            // whatever the device language.
            val date =
                SimpleDateFormat(
                    DateUtils.DateFormat.DATETIME_UNIT_SECOND_WITH_DAY_OF_WEEK.formatStr,
                    Locale.ENGLISH
                ).parse(registerTime)
            val calendar = Calendar.getInstance()
            calendar.time = date
            // The expiry is seven days after registration, and Calendar.add carries the overflow
            // into the month: day 28 of a 30-day month becomes day 5 of the next month.
            calendar.add(Calendar.DAY_OF_MONTH, 7)
            dialog.expirationDate =
                SimpleDateFormat(DateUtils.DateFormat.DATETIME_UNIT_MINITE_SPLIT_SLASH.formatStr).format(calendar.time)
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // The current field value is the fallback, so a missing key keeps what newInstance
            // set.
            myRequestCode = it.getString(KEY_MY_REQUEST_CODE, myRequestCode)
            expirationDate = it.getString(KEY_EXPIRATION_DATE, expirationDate)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_MY_REQUEST_CODE, myRequestCode)
        outState.putString(KEY_EXPIRATION_DATE, expirationDate)
    }

    override fun onSetView(builder: AlertDialog.Builder) {
        super.onSetView(builder)

        val root = LayoutInflater.from(activity)
            .inflate(R.layout.friend_request_dialog_layout, null) as View

        root.findViewById<TextView>(R.id.friend_request_by_id_button)
            .setOnClickListener {
                clickDialogFragment(BUTTON_REGISTRATION_BY_ID)
                dismiss()
            }

        root.findViewById<TextView>(R.id.friend_request_by_qr_code_button)
            .setOnClickListener {
                clickDialogFragment(BUTTON_REGISTRATION_BY_QR_CODE)
                dismiss()
            }

        root.findViewById<TextView>(R.id.friend_request_dialog_copy_to_clipbord)
            .setOnClickListener {
                // An empty code does nothing here, not even a toast.
                if (myRequestCode.isNotEmpty()) {
                    // The success or failure toast depends only on the boolean that the copy
                    // helper returns.
                    if (StringUtils.copyStringToClipbord(context, myRequestCode)) {
                        TruckToast.show(
                            activity,
                            R.string.friend_request_copy_to_clipbord_success,
                            TruckToast.Duration.LENGTH_SHORT
                        )
                    } else {
                        TruckToast.show(
                            activity,
                            R.string.friend_request_copy_to_clipbord_failure,
                            TruckToast.Duration.LENGTH_SHORT
                        )
                    }
                }
            }

        root.findViewById<TextView>(R.id.friend_request_my_code_recreate_button)
            .setOnClickListener {
                clickDialogFragment(BUTTON_RECREATE_ID)
                dismiss()
            }
        // Close only dismisses and, unlike the other buttons, sends no click id.
        builder.setNegativeButton(R.string.common_text_close) { s, i -> dismiss() }

        root.findViewById<TextView>(R.id.friend_request_display_my_code).text = myRequestCode
        root.findViewById<TextView>(R.id.friend_request_code_expiration_date).text = expirationDate
        root.findViewById<ImageView>(R.id.friend_request_my_qr_code).let {
            // The dimension is truncated to whole pixels before it is used as the QR bitmap size.
            val size = resources.getDimension(R.dimen.friend_request_my_qr_code_size).toInt()
            it.setImageBitmap(QrCodeGenerator.createQrCodeBitmap(myRequestCode, size))
        }

        builder.setView(root)
    }
}
