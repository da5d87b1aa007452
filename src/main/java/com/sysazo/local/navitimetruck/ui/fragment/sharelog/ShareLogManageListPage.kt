/*
 * Shows one tab of share logs, for the type passed in, as a divided vertical list, with a
 * LoadingLayout that stands in for it while loading, after a connection error or when the list is
 * empty. onCreateView inflates the binding and onViewCreated wires the list and loading views from
 * it, so both must run before setLogList or showLoading touches the lateinit fields. Each
 * setLogList call builds a new adapter. Row taps come back through onSelectItem and retry taps
 * through the loading view, and both go to the listener.
 */
package com.sysazo.local.navitimetruck.ui.fragment.sharelog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ShareLogListLayoutBinding
import com.sysazo.contents.data.gson.sharelog.ShareLogCustomLogInfo
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.adapter.ShareLogListAdapter
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.pager.Page

class ShareLogManageListPage(
    context: Context,
    val type: ShareLogCustomLogType,
    val listener: OnSelectItemListener
) : Page(context, type.tag, type.title), ShareLogListAdapter.LogListListener {
    private lateinit var binding: ShareLogListLayoutBinding
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingLayout: LoadingLayout
    /**
     * Stays null until setLogList runs. showLoading then counts the list as non-empty: with
     * isLoading and shouldRequestRetry both false, it shows the RecyclerView and hides the loading
     * view.
     */
    private var adapter: ShareLogListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = ShareLogListLayoutBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated() {
        super.onViewCreated()
        recyclerView = binding.recyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)

        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // The custom drawable is set only when the resource resolves; otherwise the decoration
        // keeps its default divider.
        ContextCompat.getDrawable(context, R.drawable.gray_divider)?.apply {
            dividerItemDecoration.setDrawable(this)
        }
        recyclerView.addItemDecoration(dividerItemDecoration)

        loadingLayout = binding.loadingView
        // The CUSTOM type gets the "no sharable data" message, and every other type gets "no
        // shared data".
        loadingLayout.setNoDataMessageText(
            context.getString(
                if (type == ShareLogCustomLogType.CUSTOM) {
                    R.string.share_log_manage_no_sharable_data
                } else {
                    R.string.share_log_manage_no_shared_data
                }
            )
        )

        loadingLayout.setOnRetryButtonClickListener {
            listener.onClickRetry()
        }
    }

    /**
     * This replaces the adapter instead of updating the old one, so the rows always match the
     * latest list.
     */
    fun setLogList(logList: List<ShareLogCustomLogInfo>) {
        adapter = ShareLogListAdapter(type, this).apply {
            setLogs(logList)
        }
        recyclerView.adapter = adapter
    }

    /**
     * The checks run in a fixed order: loading, then retry error, then empty, then list. For
     * example, isLoading=false, shouldRequestRetry=true shows CONNECTION_ERROR even when the
     * adapter holds rows.
     */
    fun showLoading(isLoading: Boolean, shouldRequestRetry: Boolean) {
        if (view == null) return
        if (isLoading) {
            recyclerView.visibility = View.GONE
            loadingLayout.changeState(LoadingLayout.State.LOADING)
        } else {
            if (shouldRequestRetry) {
                recyclerView.visibility = View.GONE
                loadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR)
            } else if (adapter != null && adapter!!.itemCount < 1) {
                recyclerView.visibility = View.GONE
                loadingLayout.changeState(LoadingLayout.State.NO_RESULT)
            } else {
                recyclerView.visibility = View.VISIBLE
                loadingLayout.changeState(LoadingLayout.State.GONE)
            }
        }
    }

    /**
     * Adds this page's type so one listener can serve several pages.
     */
    override fun onSelectItem(info: ShareLogCustomLogInfo) {
        listener.onSelectItem(info, type)
    }

    interface OnSelectItemListener {
        fun onSelectItem(info: ShareLogCustomLogInfo, type: ShareLogCustomLogType)
        fun onClickRetry()
    }
}
