/*
 * Lets the user crop a chosen truck picture to a fixed 16:9 frame, then passes the cropped file on
 * to the vehicle registration screen. newInstance packs the source image URI and the registration
 * context into the arguments bundle. onResume loads that image into the crop view, and the OK
 * button starts a crop into a cache file while a progress dialog is shown. The crop view reports
 * back through onSuccess(Uri) or onError, which dismiss the dialog and act only while the fragment
 * is resumed: either they open the register screen with the output URI and the other arguments
 * unchanged, or they show a toast and go back. The footer button is hidden while this page is
 * shown and restored in onDestroy.
 */
package com.sysazo.local.navitimetruck.ui.fragment.vehicle

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.ImageEditorBinding
import app.imageloading.SuccessCallback
import app.imageloading.UriCallback
import com.isseiaoki.simplecropview.CropImageView
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.general.ProgressDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import logging.AppLog
import java.io.File

/**
 * トラック画像編集画面.
 *
 */
class ImageEditorFragment : BaseFragment(), SuccessCallback, UriCallback {

    private var progressDialog: ProgressDialogFragment? = null
    private lateinit var binding: ImageEditorBinding

    /**
     * Always the same file name in the cache directory, so each crop overwrites the previous one;
     * if the activity is detached the parent is null and the path becomes the bare relative name.
     */
    private fun createSaveUri(): Uri {
        val file = File(activity?.cacheDir, "cropped")
        return Uri.fromFile(file)
    }

    override fun getJapaneseScreenName(): String? {
        return JAPANESE_TAG
    }

    override fun getScreenName(): String? {
        return ImageEditorFragment::class.java.simpleName
    }

    override fun isLimitedWhileDrivingPage(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ImageEditorBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Dismissing here keeps the progress dialog from outliving the fragment, and the footer hidden
     * in onViewCreated and onResume is shown again.
     */
    override fun onDestroy() {
        progressDialog?.dismiss()
        (mapActivity?.actionHandler)?.showFooterBtn()
        super.onDestroy()
    }

    /**
     * Shared failure path for the crop view and for a null crop result; the toast and back
     * navigation happen only while resumed, so a failure that arrives in the background does not
     * change pages.
     */
    override fun onError() {
        AppLog.d("onError() called: ")
        progressDialog?.dismiss()
        if (isResumed) {
            TruckToast.show(activity, R.string.vehicle_get_image_error_message, TruckToast.Duration.LENGTH_SHORT)
            (mapActivity?.actionHandler)?.backPage()
        }
    }

    /**
     * The bitmap is released whenever the page leaves the foreground, and onResume reloads it from
     * the argument URI, so the image is loaded again on every resume.
     */
    override fun onPause() {
        super.onPause()
        binding.cropView.setImageBitmap(null)
    }

    override fun onResume() {
        super.onResume()
        // With no URI argument nothing is loaded and the crop view stays empty.
        arguments?.getParcelable<Uri>(KEY_IMAGE_URI)?.also {
            binding.cropView.startLoad(it, this)
        }
        (mapActivity?.actionHandler)?.hideFooterBtn()
    }

    override fun onSuccess() {
        AppLog.d("onSuccess() called: ")
        // A load that finishes after onPause would put back a bitmap that onPause already cleared,
        // so it is cleared again here.
        if (!isResumed) {
            binding.cropView.setImageBitmap(null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbar(view)
        (mapActivity?.actionHandler)?.hideFooterBtn()
        // The crop frame is locked to 16:9 and the saved image is scaled to 600 pixels high.
        binding.cropView.setCropMode(CropImageView.CropMode.RATIO_16_9)
        binding.cropView.setOutputHeight(600)
        binding.okButton.setOnClickListener {
            // Kept in a field so that onSuccess, onError and onDestroy can dismiss it.
            progressDialog = ProgressDialogFragment.newInstance(getString(R.string.common_setting)).also { it.show(activity) }
            binding.cropView.startCrop(createSaveUri(), null, this)
            // Reports how many trucks are stored, counting 0 when the list is null.
            TruckAnalytics.VehicleSettingAnalytics
                .imageSubmit(UserDataDBAccessor.getInstance(context).trucks?.size ?: 0)
        }
    }

    override fun onSuccess(outputUri: Uri?) {
        progressDialog?.dismiss()
        // The dialog is dismissed even when paused, but the result is then dropped so no
        // navigation starts from the background.
        if (!isResumed) {
            return
        }
        AppLog.d("onSuccess() called: outputUri = [%s]", outputUri)
        if (outputUri == null) {
            onError()
            return
        }
        arguments?.also {
            // These casts rely on the bundle built by newInstance; the truck data is cast as
            // nullable.
            val mode = it.getSerializable(KEY_REGISTER_MODE) as VehicleSettingRegisterMode
            val isFromDialogStyle = it.getBoolean(KEY_IS_FROM_DIALOG_STYLE)
            val myTruckId = it.getInt(KEY_MY_TRUCK_ID)
            val myTruckData = it.getSerializable(KEY_MY_TRUCK_DATA) as MyTruck?
            val shouldWaitSynchronized = it.getBoolean(KEY_SHOULD_WAIT_SYNCHRONIZED)
            // A dialog-style caller pops this page; otherwise the fragment is only marked removed
            // before the register screen is opened with the cropped URI.
            if (isFromDialogStyle) {
                (mapActivity?.actionHandler)?.backPage()
            } else {
                setFragmentRemoved(true)
            }
            (mapActivity?.vehicleManageActionHandler)?.showVehicleSettingRegister(
                mode,
                isFromDialogStyle,
                myTruckId,
                outputUri,
                myTruckData,
                shouldWaitSynchronized
            )
        }
    }

    companion object {

        private const val JAPANESE_TAG = "トラック画像編集画面"

        private const val KEY_REGISTER_MODE = "argument_register_mode"
        private const val KEY_IS_FROM_DIALOG_STYLE = "key_is_from_dialog_style"
        private const val KEY_MY_TRUCK_ID = "argument_my_truck_id"
        private const val KEY_IMAGE_URI = "argument_image_uri"
        private const val KEY_MY_TRUCK_DATA = "argument_my_truck_data"
        private const val KEY_SHOULD_WAIT_SYNCHRONIZED = "key_should_wait_synchronized"

        /**
         * The arguments survive fragment recreation, and onSuccess reads them back with the same
         * keys.
         */
        fun newInstance(
            mode: VehicleSettingRegisterMode,
            isFromDialogStyle: Boolean,
            myTruckId: Int,
            uri: Uri,
            myTruck: MyTruck,
            shouldWaitSynchronized: Boolean
        ) = ImageEditorFragment().apply {
            arguments = Bundle().apply {
                putSerializable(KEY_REGISTER_MODE, mode)
                putBoolean(KEY_IS_FROM_DIALOG_STYLE, isFromDialogStyle)
                putInt(KEY_MY_TRUCK_ID, myTruckId)
                putParcelable(KEY_IMAGE_URI, uri)
                putSerializable(KEY_MY_TRUCK_DATA, myTruck)
                putBoolean(KEY_SHOULD_WAIT_SYNCHRONIZED, shouldWaitSynchronized)
            }
        }
    }
}
