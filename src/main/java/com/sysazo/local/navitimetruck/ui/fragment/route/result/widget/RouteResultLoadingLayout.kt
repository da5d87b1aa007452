/*
 * Status panel for route calculation that shows a progress view, a connection error or a contents
 * error. setLoadingState is the single switch: GONE hides the whole panel, and every other state
 * shows the panel with exactly one of its three children. The retry button passes its clicks to
 * whichever listener is registered at that moment.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import com.sysazo.local.navitimetruck.R

/**
 * ルート計算中の表示
 */
class RouteResultLoadingLayout(context: Context?, attrs: AttributeSet?) : ScrollView(context, attrs) {

    private var progress: View? = null
    private var connectionErrorLayout: LinearLayout? = null
    private var contentsErrorLayout: LinearLayout? = null
    private var searchRetry: Button? = null

    private var onRetryClickListener: OnRetryClickListener? = null

    private var loadingState = LoadingState.GONE

    /**
     * Child views are bound here, so states set earlier reach only the panel itself. The closing
     * GONE call then resets everything.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        progress = findViewById(R.id.route_result_loading_progress_layout)
        connectionErrorLayout = findViewById<View>(R.id.route_result_loading_connection_error_layout) as LinearLayout
        contentsErrorLayout = findViewById<View>(R.id.route_result_loading_contents_error_layout) as LinearLayout
        searchRetry = findViewById<View>(R.id.route_result_loading_retry_button) as Button
        // The listener is read on each click, so it can be registered or replaced after inflation.
        searchRetry?.setOnClickListener {
            onRetryClickListener?.onRetryClick()
        }
        setLoadingState(LoadingState.GONE)
    }

    /**
     * Each branch sets all four visibilities, so the result never depends on the previous state.
     */
    fun setLoadingState(state: LoadingState) {
        loadingState = state
        when (state) {
            LoadingState.GONE -> {
                visibility = View.GONE
                progress?.visibility = View.GONE
                connectionErrorLayout?.visibility = View.GONE
                contentsErrorLayout?.visibility = View.GONE
            }
            LoadingState.LOADING -> {
                visibility = View.VISIBLE
                progress?.visibility = View.VISIBLE
                connectionErrorLayout?.visibility = View.GONE
                contentsErrorLayout?.visibility = View.GONE
            }
            LoadingState.CONNECTION_ERROR -> {
                visibility = View.VISIBLE
                progress?.visibility = View.GONE
                connectionErrorLayout?.visibility = View.VISIBLE
                contentsErrorLayout?.visibility = View.GONE
            }
            LoadingState.CONTENTS_ERROR -> {
                visibility = View.VISIBLE
                progress?.visibility = View.GONE
                connectionErrorLayout?.visibility = View.GONE
                contentsErrorLayout?.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    enum class LoadingState {
        GONE,
        LOADING,
        CONNECTION_ERROR,
        CONTENTS_ERROR
    }

    /**
     * Passing null leaves the retry button clickable but without effect.
     */
    fun setOnRetryClickListener(onRetryClickListener: OnRetryClickListener?) {
        this.onRetryClickListener = onRetryClickListener
    }

    interface OnRetryClickListener {
        fun onRetryClick()
    }
}
