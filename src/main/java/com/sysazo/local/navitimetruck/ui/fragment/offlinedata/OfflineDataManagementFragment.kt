/*
 * Shows the offline data screen and carries out on screen whatever its view model asks for through
 * the navigator methods. onCreateView builds the view model through a factory that is given this
 * fragment, the offline data repository, the result of MemberUtils.isTruckProPlus, the update flag
 * and the caller tag. It then sets the fragment as the view model's navigator and passes each
 * dataStatus change to updateViewState. Confirmation dialogs report back through
 * onClickDialogFragment, keyed by the request codes in the companion object, and their positive
 * buttons call back into the view model. Arguments come from newInstance, whose keys onCreateView
 * reads.
 */
package com.sysazo.local.navitimetruck.ui.fragment.offlinedata

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.databinding.OfflineDataManagementFragmentBinding
import com.sysazo.contents.url.builder.AccountManageUrlBuilder
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.infra.offline.OfflineDataRepository
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.AppRestartActivity
import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ComponentDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.util.MemberUtils
import com.sysazo.util.extension.setVisible
import com.google.android.play.core.assetpacks.AssetPackManagerFactory
import logging.AppLog

class OfflineDataManagementFragment : BaseFragment(), OfflineDataManagementNavigator, OnBackPressedListener {

    /**
     * Set in onCreateView. The cellular confirmation and the dialog buttons forward the user's
     * choice through it, so those paths assume onCreateView has already run.
     */
    private lateinit var offlineDataManagementViewModel: OfflineDataManagementViewModel

    /**
     * Read from the arguments in onCreateView, false when absent, and passed to the view model
     * factory.
     */
    private var isUpdate = false

    private lateinit var binding: OfflineDataManagementFragmentBinding

    /**
     * Removes this fragment in a transaction of its own, and does nothing when no activity is
     * attached. Both buttons of the download complete dialog end here.
     */
    override fun dismiss() {
        activity?.let {
            it.supportFragmentManager?.beginTransaction()?.apply {
                this.remove(this@OfflineDataManagementFragment)
                this.commit()
            }
        }
    }

    override fun goTopPage() {
        mapActivity?.actionHandler?.showTop()
    }

    /**
     * Writes into the error title view of the current layout. When the view is gone, the message
     * is dropped without any error.
     */
    override fun showErrorMessage(messageResId: Int) {
        view?.findViewById<TextView>(R.id.offline_error_title)?.let {
            it.setText(messageResId)
        }
    }

    override fun showRemoveCompletedMessage() {
        TruckToast.show(context, R.string.offline_data_removed_message, TruckToast.Duration.LENGTH_SHORT)
    }

    /**
     * Its second button (relaunch) restarts the app, and its first button (not now) only closes
     * this screen. The request code is also used as the callback tag that onClickDialogFragment
     * switches on.
     */
    override fun showAppRelaunchConfirmation() {
        activity?.let {
            ComponentDialogFragment.newInstance(
                resources.getString(R.string.offline_data_download_complete_title),
                resources.getString(R.string.offline_data_download_complete_message),
                ComponentDialogFragment.DialogButtonType.NEGATIVE_POSITIVE_BUTTON,
                resources.getString(R.string.common_text_not_now),
                resources.getString(R.string.common_text_relaunch)
            ).also { dialog ->
                dialog.setRequestCode(DIALOG_DOWNLOAD_COMPLETE)
                dialog.setCallbackFragment(this, DIALOG_DOWNLOAD_COMPLETE)
            }.show(it)
        }
    }

    /**
     * Asks the Play asset pack manager to show its cellular data dialog and reports the choice to
     * the view model. RESULT_OK gives true and RESULT_CANCELED gives false. Any other result code
     * is ignored, so the view model hears nothing.
     */
    override fun showCellularDataConfirmation() {
        activity?.let {
            AssetPackManagerFactory.getInstance(it).showCellularDataConfirmation(it)
                .addOnSuccessListener { resultCode ->
                    if (resultCode == Activity.RESULT_OK) {
                        // The confirmation dialog has been accepted.
                        AppLog.log("OFFLINE TEST Confirmation dialog has been accepted.")
                        offlineDataManagementViewModel.onConfirmDownloadOnCellular(true)
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        // The confirmation dialog has been denied by the user.
                        AppLog.log("OFFLINE TEST Confirmation dialog has been denied by the user.")
                        offlineDataManagementViewModel.onConfirmDownloadOnCellular(false)
                    }
                }
        }
    }

    /**
     * Only the second button (deletion) acts, leading to removeData through onClickDialogFragment.
     * Cancel just closes the dialog.
     */
    override fun showRemovalConfirmation() {
        activity?.let {
            ComponentDialogFragment.newInstance(
                null,
                resources.getString(R.string.offline_data_removal_confirmation_message),
                ComponentDialogFragment.DialogButtonType.NEGATIVE_POSITIVE_BUTTON,
                resources.getString(R.string.common_text_cancel),
                resources.getString(R.string.common_text_deletion)
            ).also { dialog ->
                dialog.setRequestCode(DIALOG_DOWNLOAD_DATA_DELETE)
                dialog.setCallbackFragment(this, DIALOG_DOWNLOAD_DATA_DELETE)
            }.show(it)
        }
    }

    /**
     * Only the second button (OK) cancels the download. No closes the dialog with no further
     * action.
     */
    override fun showCancelConfirmation() {
        activity?.let {
            ComponentDialogFragment.newInstance(
                resources.getString(R.string.offline_data_management_title),
                resources.getString(R.string.offline_data_cancel_confirmation_message),
                ComponentDialogFragment.DialogButtonType.NEGATIVE_POSITIVE_BUTTON,
                resources.getString(R.string.common_text_no),
                resources.getString(R.string.common_text_ok),
            ).also { dialog ->
                dialog.setRequestCode(DIALOG_DOWNLOAD_CANCEL)
                dialog.setCallbackFragment(this, DIALOG_DOWNLOAD_CANCEL)
            }.show(it)
        }
    }

    override fun showAccountPage() {
        mapActivity?.optionActionHandler?.showMemberPage(AccountManageUrlBuilder.From.OFFLINE_DATA_MANAGE.name)
    }

    /**
     * Byte counts are divided by 1024 before narrowing to Int so that large packs fit the progress
     * bar. For example, a total of 3,221,225,472 bytes becomes a max of 3,145,728, whereas the raw
     * byte count is larger than Int.MAX_VALUE. In indeterminate mode the bar spins, the third
     * label is hidden and the fourth is shown. Otherwise the labels swap and max and progress are
     * set.
     */
    override fun updateDownloadProgress(downloadedBytes: Long, totalBytes: Long, indeterminate: Boolean) {
        if (indeterminate) {
            binding.firstProgressBar.isIndeterminate = true
            binding.thirdLabel.visibility = View.GONE
            binding.fourthLabel.visibility = View.VISIBLE
        } else {
            binding.firstProgressBar.isIndeterminate = false
            binding.thirdLabel.visibility = View.VISIBLE
            binding.fourthLabel.visibility = View.GONE
            binding.firstProgressBar.max = (totalBytes / 1024).toInt()
            binding.firstProgressBar.progress = (downloadedBytes / 1024).toInt()
        }
    }

    /**
     * Looks the button up in the current view, so a call made while no view exists has no effect.
     */
    override fun setRetryButtonVisible(visible: Boolean) {
        view?.findViewById<TextView>(R.id.offline_retry_button)?.let {
            it.setVisible(visible)
        }
    }

    /**
     * These analytics methods only pass their arguments on to TruckAnalytics.OfflineLogger and
     * keep no state of their own.
     */
    override fun sendStartDownloadAnalytics(from: String) {
        TruckAnalytics.OfflineLogger.logDataDownloadStarted(from)
    }

    override fun sendFinishDownloadAnalytics(from: String) {
        TruckAnalytics.OfflineLogger.logDataDownloadCompleted(from)
    }

    override fun sendErrorAnalytics(errorStr: String, from: String) {
        TruckAnalytics.OfflineLogger.logDataDownloadFailed(errorStr, from)
    }

    override fun sendDataRemovedAnalytics() {
        TruckAnalytics.OfflineLogger.logDataRemoved()
    }

    /**
     * Re-reads the dialog width dimension so the content panel takes the value for the new
     * configuration. Returns early when no context is attached.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val context = context ?: return
        val resources = context.resources ?: return
        binding.firstLinearLayout.layoutParams.width =
            resources.getDimensionPixelSize(R.dimen.component_dialog_width)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = OfflineDataManagementFragmentBinding.inflate(inflater, container, false)
        isUpdate = arguments?.getBoolean(KEY_BUNDLE_IS_UPDATE) ?: false
        activity?.also {
            it.setTitle(getString(R.string.offline_data_management_title))
            val context = it.applicationContext ?: return@also
            // A missing caller tag becomes an empty string before it reaches the factory.
            val from = arguments?.getString(KEY_BUNDLE_FROM) ?: ""
            val factory = OfflineDataManagementViewModel.Factory(
                this,
                OfflineDataRepository.getInstance(context),
                MemberUtils.isTruckProPlus(getContext()),
                isUpdate,
                from
            )
            // ViewModelProvider returns the instance that already exists for this fragment if one
            // survived, and in that case the factory is not used.
            offlineDataManagementViewModel = ViewModelProvider(this, factory).get(OfflineDataManagementViewModel::class.java)
            // A view model kept across a configuration change still points at the fragment it was
            // made for, so it is handed this one.
            offlineDataManagementViewModel.navigator = this
            // Lets the layout's bindings observe LiveData on the view model.
            binding.lifecycleOwner = this
            binding.viewModel = offlineDataManagementViewModel
        }
        // Tied to the view lifecycle, so observation stops when the view is destroyed and starts
        // again with a new view.
        offlineDataManagementViewModel.dataStatus.observe(viewLifecycleOwner) {
            AppLog.log("OFFLINE TEST OfflineDataManagementFragment-updateViewState(${it.state})")
            offlineDataManagementViewModel.updateViewState(it)
        }
        return binding.root
    }

    /**
     * dialogResult is compared with DialogDismissFactor ordinals. FIRST_BUTTON_CLICK is the
     * negative button and SECOND_BUTTON_CLICK the positive one, in the order the texts were passed
     * to newInstance.
     */
    override fun onClickDialogFragment(dialog: BaseDialogFragment, dialogTag: Int, dialogResult: Int) {
        super.onClickDialogFragment(dialog, dialogTag, dialogResult)

        when (dialogTag) {
            DIALOG_DOWNLOAD_COMPLETE ->
                if (dialogResult == ComponentDialogFragment.DialogDismissFactor.FIRST_BUTTON_CLICK.ordinal) {
                    dismiss()
                } else if (dialogResult == ComponentDialogFragment.DialogDismissFactor.SECOND_BUTTON_CLICK.ordinal) {
                    // The fragment is removed first, then the restart activity is launched from
                    // the application context.
                    dismiss()
                    context?.applicationContext?.also {
                        it.startActivity(AppRestartActivity.createIntent(it))
                    }
                }

            DIALOG_DOWNLOAD_CANCEL ->
                if (dialogResult == ComponentDialogFragment.DialogDismissFactor.SECOND_BUTTON_CLICK.ordinal) {
                    offlineDataManagementViewModel.cancelDownload()
                }

            DIALOG_DOWNLOAD_DATA_DELETE ->
                if (dialogResult == ComponentDialogFragment.DialogDismissFactor.SECOND_BUTTON_CLICK.ordinal) {
                    offlineDataManagementViewModel.removeData()
                }
        }
    }

    override fun getScreenName(): String =
        "OfflineDataManagementFragment"

    override fun getJapaneseScreenName(): String =
        "オフラインデータ管理画面"

    override fun onBackPressed(): Boolean {
        return true
    }

    companion object {
        /**
         * These request codes also serve as callback tags, so each must stay distinct for
         * onClickDialogFragment to tell the dialogs apart.
         */
        private const val DIALOG_DOWNLOAD_CANCEL: Int = 100
        private const val DIALOG_DOWNLOAD_COMPLETE: Int = 101
        private const val DIALOG_DOWNLOAD_DATA_DELETE: Int = 102

        private const val KEY_BUNDLE_IS_UPDATE: String = "key_bundle_is_update"
        private const val KEY_BUNDLE_FROM: String = "key_bundle_from"

        /**
         * Creates the fragment with the arguments onCreateView expects. A fragment made any other
         * way gets isUpdate false and an empty caller tag.
         */
        @JvmStatic
        fun newInstance(isUpdate: Boolean, from: String): OfflineDataManagementFragment {
            return OfflineDataManagementFragment().apply {
                this.arguments = Bundle().apply {
                    this.putBoolean(KEY_BUNDLE_IS_UPDATE, isUpdate)
                    this.putString(KEY_BUNDLE_FROM, from)
                }
            }
        }
    }
}
