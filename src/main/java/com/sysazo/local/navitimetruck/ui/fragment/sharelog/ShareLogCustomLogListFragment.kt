/*
 * Shows the user's saved custom logs in a RecyclerView, with a count header and a loading or error
 * layout. ShareLogManager is created in onAttach and the bindings in onCreateView, and
 * onViewCreated relies on both when it sets up the list and calls loadLogs. The manager's callback
 * either builds a fresh adapter and updates the count, or shows a toast and the connection-error
 * state. onPause cancels the request, and the isRequestCanceled flag, written by the callback,
 * decides whether onResume loads again. Tapping a row opens the log's detail through the map
 * activity's log action handler.
 */
package com.sysazo.local.navitimetruck.ui.fragment.sharelog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import app.databinding.ShareLogListBinding
import app.databinding.ShareLogListLayoutBinding

import com.sysazo.contents.data.gson.sharelog.ShareLogCustomLogInfo
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.adapter.ShareLogListAdapter
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.util.ShareLogUtils
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.util.FragmentLayoutUtils

class ShareLogCustomLogListFragment : BaseFragment(), ShareLogListAdapter.LogListListener {

    /**
     * Outer binding that owns shareCountText; binding below is its nested logListBinding, so both
     * are assigned together in onCreateView.
     */
    private lateinit var rootBinding: ShareLogListBinding
    private lateinit var binding: ShareLogListLayoutBinding
    /**
     * Replaced by a new instance on every successful load.
     */
    private var adapter: ShareLogListAdapter? = null
    private lateinit var manager: ShareLogManager
    /**
     * Written by every load callback and true only when the outcome was CANCEL; onResume reads it
     * and clears it.
     */
    private var isRequestCanceled = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        manager = ShareLogManager(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootBinding = ShareLogListBinding.inflate(inflater, container, false).also {
            binding = it.logListBinding
        }
        return rootBinding.root
    }

    override fun getScreenName(): String {
        return TAG
    }

    override fun getJapaneseScreenName(): String {
        return JAPANESE_TAG
    }

    override fun isLimitedWhileDrivingPage(): Boolean {
        return true
    }

    override fun isOrientationPortrait(): Boolean? {
        // Portrait is requested unless FragmentLayoutUtils.isTablet10 reports true for this
        // context.
        return !FragmentLayoutUtils.isTablet10(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no activity, none of the setup runs, and neither does the first load.
        val activity = activity ?: return
        setToolbar(view)?.apply {
            setTitle(getString(R.string.custom_log_manage_title))
        }

        binding.apply {
            recyclerView.apply {
                setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.design_space_bottom))
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(activity)
                val decoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
                // If the drawable can't be resolved, the decoration keeps its default divider.
                ContextCompat.getDrawable(activity, R.drawable.gray_divider)?.let {
                    decoration.setDrawable(it)
                }
                addItemDecoration(decoration)
            }

            loadingView.apply {
                setNoDataMessageText(getString(R.string.custom_log_manage_no_data))
                // Retry runs the whole load again, including the count reset and the LOADING
                // state.
                setOnRetryButtonClickListener { loadLogs() }
            }
        }
        loadLogs()
        TruckAnalytics.CustomLogAnalytics.instance.logManagePv()
    }

    private fun loadLogs() {
        // Clears the count before the request so the old number isn't shown while loading.
        updateLogCount(0)
        changeLoadingState(LoadingLayout.State.LOADING)
        manager.loadSavedLogList { list, resultCode, message, type ->
            isRequestCanceled = type == ShareLogConnectionNotificationType.CANCEL
            // Any result that arrives while the fragment isn't resumed is dropped without changing
            // the UI.
            if (!isResumed) {
                return@loadSavedLogList
            }

            // With 3 logs, the count shows 3 and the state goes to GONE, so the list is visible;
            // an empty list gives count 0 and NO_RESULT.
            if (ShareLogUtils.isSuccess(resultCode)) {
                updateAdapter(list)
                updateLogCount(list.size)
                adapter?.let {
                    if (it.itemCount < 1) {
                        changeLoadingState(LoadingLayout.State.NO_RESULT)
                    } else {
                        changeLoadingState(LoadingLayout.State.GONE)
                    }
                }
            } else {
                // An empty server message falls back to the generic connection-error string.
                TruckToast.show(activity, if (message.isEmpty())
                    getString(R.string.common_connection_error)
                else
                    message, TruckToast.Duration.LENGTH_SHORT)
                changeLoadingState(LoadingLayout.State.CONNECTION_ERROR)
            }
        }
    }

    private fun updateAdapter(list: List<ShareLogCustomLogInfo>) {
        // A new adapter is built on each load rather than updating the existing one's data.
        adapter = ShareLogListAdapter(ShareLogCustomLogType.CUSTOM, this)
        adapter?.setLogs(list)
        binding.recyclerView.adapter = adapter
    }

    override fun onSelectItem(info: ShareLogCustomLogInfo) {
        TruckAnalytics.CustomLogAnalytics.instance.logManageSelect()
        // If mapActivity or its handler is null, the tap does nothing beyond the analytics call.
        mapActivity?.truckLogActionHandler?.showLogDetail(
            info.logKey,
            ShareLogCustomLogType.CUSTOM,
            ShareLogDetailFragment.EntryPoint.LOG_MANAGE
        )
    }

    private fun updateLogCount(count: Int) {
        rootBinding.apply {
            // The format receives the current count and the fixed value 10.
            shareCountText.text = resources.getString(R.string.share_log_common_section_count_format, count, 10)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads only after a cancelled request; any other result stays on screen across pause
        // and resume.
        if (isRequestCanceled) {
            isRequestCanceled = false
            loadLogs()
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancels on every pause; if the manager then reports CANCEL, the flag triggers a reload
        // in onResume.
        manager.cancel()
    }

    private fun changeLoadingState(state: LoadingLayout.State) {
        binding.run {
            // The list is shown only for GONE; the four loading, error and empty states hide it,
            // and any other state leaves its visibility as it is.
            when (state) {
                LoadingLayout.State.GONE -> recyclerView.visibility = View.VISIBLE
                LoadingLayout.State.LOADING,
                LoadingLayout.State.CONNECTION_ERROR,
                LoadingLayout.State.NO_RESULT,
                LoadingLayout.State.CONTENTS_ERROR -> recyclerView.visibility = View.GONE
                else -> {}
            }
            // loadingView receives every state, including GONE, so it can hide itself.
            loadingView.changeState(state)
        }
    }

    companion object {
        private const val TAG = "ShareLogCustomLogListFragment"
        private const val JAPANESE_TAG = "自分のログ管理画面"

        /**
         * Takes no arguments; all data is loaded after the view is created.
         */
        fun newInstance() = ShareLogCustomLogListFragment()
    }
}
