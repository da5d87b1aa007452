/*
 * Shows a dialog where the user takes or picks a profile picture, previews it, and reports each
 * choice through clickDialogFragment. Choices are passed either as the custom codes 300/301 or as
 * the standard dialog button values. newInstance stores the first-setting flag, user name and an
 * optional image URI in the arguments, and the getters read them back. onSetView builds the view
 * and buttons, while onResume refreshes the preview from the URI or, without one, from
 * UserImageUtils. In first-setting mode, cancelling or pressing back also closes all content pages
 * of the IMapActivity host.
 */
package com.sysazo.local.navitimetruck.ui.fragment.truckconnectcommon

import android.content.DialogInterface
import android.net.Uri
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.share.UserImageUtils
import com.sysazo.util.BitmapUtils

class UserImageRegisterDialogFragment : BaseDialogFragment() {

    companion object {
        private const val JAPANESE_TAG = "ユーザー画像設定ダイアログ"

        const val BUNDLE_KEY_USER_NAME = "bundle_key_user_name"
        const val BUNDLE_KEY_IS_FIRST_SETTING = "bundle_key_is_first_view"
        const val BUNDLE_KEY_USER_IMAGE_URI = "bundle_key_user_image_uri"

        /**
         * Codes passed to clickDialogFragment for the camera and gallery buttons, kept apart from
         * the DialogInterface button values used by the positive and negative buttons.
         */
        const val BUTTON_CAPTURE_PICTURE_DIALOG = 300
        const val BUTTON_PICK_PICTURE_DIALOG = 301

        fun newInstance(isFirstSetting: Boolean, userName: String, uri: Uri? = null): UserImageRegisterDialogFragment {
            val builder = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment = UserImageRegisterDialogFragment()
            }
            // The values are written with safe calls, so if the builder left arguments null they
            // are dropped, and the getters fall back to null or false.
            return (builder.disableCancelOnTouchOutside().create() as UserImageRegisterDialogFragment).apply {
                arguments?.putBoolean(BUNDLE_KEY_IS_FIRST_SETTING, isFirstSetting)
                arguments?.putString(BUNDLE_KEY_USER_NAME, userName)
                arguments?.putParcelable(BUNDLE_KEY_USER_IMAGE_URI, uri)
            }
        }
    }

    override fun getDialogFragmentTag(): String = javaClass.simpleName

    override fun getDialogFragmentJapaneseTag(): String = JAPANESE_TAG

    private lateinit var pictureView: ImageView

    private lateinit var takePictureButton: Button
    private lateinit var selectPictureButton: Button

    override fun onResume() {
        super.onResume()

        // A URI argument takes priority. Otherwise the image is requested through a callback, and
        // a null result leaves the preview unchanged.
        getUserImageUri()?.let {
            pictureView.setImageBitmap(BitmapUtils.loadBitmap(context!!, it))
        } ?: run {
            UserImageUtils.requestUserImageBitmap(context!!.applicationContext, null, false) {
                if (it != null) {
                    pictureView.setImageBitmap(it)
                }
            }
        }
    }

    override fun onSetView(builder: AlertDialog.Builder) {
        super.onSetView(builder)

        val alertLayout = LayoutInflater.from(activity).inflate(R.layout.user_image_register_dialog_layout, null)

        pictureView = alertLayout.findViewById(R.id.user_image_picture_image)

        takePictureButton = alertLayout.findViewById(R.id.user_image_take_picture_button)
        selectPictureButton = alertLayout.findViewById(R.id.user_image_select_picture_button)

        takePictureButton.setOnClickListener {
            clickDialogFragment(BUTTON_CAPTURE_PICTURE_DIALOG)
        }

        selectPictureButton.setOnClickListener {
            clickDialogFragment(BUTTON_PICK_PICTURE_DIALOG)
        }

        // The positive label starts as the set-next-time text and switches to set-now when a saved
        // bitmap or a URI argument is present.
        var positiveButtonId: Int = R.string.user_image_select_picture_set_next_time

        UserImageUtils.getSavedBitmap(context!!)?.let {
            pictureView.setImageBitmap(it)
            positiveButtonId = R.string.user_image_select_picture_set_now
        }

        if (getUserImageUri() != null) {
            positiveButtonId = R.string.user_image_select_picture_set_now
        }

        builder.setPositiveButton(positiveButtonId) { _, which ->
            clickDialogFragment(which)
        }

        builder.setNegativeButton(R.string.common_text_cancel) { _, which ->
            if (isFirstSetting) {
                (activity as IMapActivity).actionHandler.closeAllContentsPage()
            }
            clickDialogFragment(which)

            dismiss()
        }

        // Only the back key's ACTION_UP is handled. False is returned in every case so the default
        // back handling still runs, and the press is reported as BUTTON_NEGATIVE, like a cancel.
        builder.setOnKeyListener { _, keyCode, event ->
            if (keyCode != KeyEvent.KEYCODE_BACK || event.action != KeyEvent.ACTION_UP) {
                return@setOnKeyListener false
            }
            if (isFirstSetting) {
                dismiss()
                (activity as IMapActivity).actionHandler.closeAllContentsPage()
            }
            clickDialogFragment(DialogInterface.BUTTON_NEGATIVE)
            return@setOnKeyListener false
        }

        builder.setView(alertLayout)
    }

    fun getUserName(): String? {
        return arguments?.getString(BUNDLE_KEY_USER_NAME)
    }

    val isFirstSetting: Boolean
        get() {
            // Defaults to false when there are no arguments.
            return arguments?.getBoolean(BUNDLE_KEY_IS_FIRST_SETTING) ?: false
        }

    fun getUserImageUri(): Uri? {
        return arguments?.getParcelable(BUNDLE_KEY_USER_IMAGE_URI)
    }
}
