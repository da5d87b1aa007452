/*
 * Drives a paged interchange search result list: a RecyclerView whose adapter shows result rows
 * plus one trailing footer row, and a LoadingLayout for the full-screen loading, no-result and
 * error states. viewCreated must run first; until then the other methods return early or do
 * nothing, because the adapter and views are still null. While the adapter holds no results, each
 * state method uses the full-screen layout; once it holds results, it uses the footer row instead.
 * Results are only appended, so each setResult adds a page. Binding the footer asks the listener
 * for the next page through onAddSearch, and retry taps from the layout or the footer both go to
 * onRetrySearch.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.sysazo.contents.data.gson.spot.InterchangeSearchData
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.widget.AddLoadingViewHolder
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.net.ContentsErrorValue

class InterchangeSearchResultViewManager {
    private var recyclerView: RecyclerView? = null
    private var loadingLayout: LoadingLayout? = null
    private var viewAdapter: InterchangeSearchResultViewAdapter? = null

    /**
     * Wires the new adapter and the listener to the views, and starts the layout in GONE so that
     * nothing covers the list before the first search.
     */
    fun viewCreated(activity: FragmentActivity, view: View, listener: OnViewActionListener) {
        viewAdapter = InterchangeSearchResultViewAdapter(activity, listener)
        recyclerView = view.findViewById(R.id.interchange_search_recycler)
        recyclerView?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            adapter = viewAdapter
        }
        loadingLayout = view.findViewById<LoadingLayout?>(R.id.interchange_search_loading_layout)?.apply {
            setOnRetryButtonClickListener { listener.onRetrySearch() }
            changeState(LoadingLayout.State.GONE)
        }
    }

    fun startLoading() {
        val viewAdapter = this.viewAdapter ?: return
        // With no results yet, the full-screen layout shows loading; otherwise addItems(null,
        // true) adds no rows but sets the footer to LOADING and clears isAddSearchFinished.
        if (viewAdapter.isEmpty()) {
            loadingLayout?.visibility = View.VISIBLE
            loadingLayout?.changeState(LoadingLayout.State.LOADING)
        } else {
            loadingLayout?.changeState(LoadingLayout.State.GONE)
            viewAdapter.addItems(null, true)
        }
    }

    fun setResult(itemList: ArrayList<InterchangeSearchData>, hasMore: Boolean) {
        loadingLayout?.changeState(LoadingLayout.State.GONE)
        val viewAdapter = this.viewAdapter ?: return
        // NO_RESULT is shown only when both the rows so far and the new page are empty; an empty
        // later page goes to addItems, which then only updates the footer from hasMore.
        if (viewAdapter.isEmpty() && itemList.isEmpty()) {
            loadingLayout?.changeState(LoadingLayout.State.NO_RESULT)
        } else {
            viewAdapter.addItems(itemList, hasMore)
        }
    }

    fun finishLoading() {
        loadingLayout?.changeState(LoadingLayout.State.GONE)
    }

    fun showConnectionError() {
        val viewAdapter = this.viewAdapter ?: return
        // An error on the first page replaces the list with the full-screen error; on a later
        // page, the footer shows the error and the loaded rows stay.
        if (viewAdapter.isEmpty()) {
            loadingLayout?.changeState(LoadingLayout.State.CONNECTION_ERROR)
        } else {
            loadingLayout?.changeState(LoadingLayout.State.GONE)
            viewAdapter.addSearchError()
        }
    }

    fun showContentsError(value: ContentsErrorValue?) {
        val viewAdapter = this.viewAdapter ?: return
        if (viewAdapter.isEmpty()) {
            // When value is null, both the title and the message are passed as null.
            loadingLayout?.setContentsErrorText(value?.title, value?.message)
            loadingLayout?.changeState(LoadingLayout.State.CONTENTS_ERROR)
        } else {
            loadingLayout?.changeState(LoadingLayout.State.GONE)
            viewAdapter.addSearchError()
        }
    }

    /**
     * View type ids are the enum ordinals; getType indexes values() with the id, so any id outside
     * 0..1 throws.
     */
    private enum class ViewType {
        NORMAL,
        ADD_LOADING;

        companion object {
            fun getType(index: Int): ViewType = ViewType.values()[index]
        }

        val index: Int = ordinal
    }

    /**
     * Selects which footer holder method runs on bind: none, loading or error.
     */
    private enum class AddSearchViewState {
        NONE,
        LOADING,
        ERROR
    }

    class InterchangeSearchResultViewAdapter(activity: FragmentActivity, val listener: OnViewActionListener) : RecyclerView.Adapter<ViewHolder>() {
        private val inflater: LayoutInflater = LayoutInflater.from(activity)
        private var itemList: ArrayList<InterchangeSearchData> = arrayListOf()
        // 追加読み込み部分の表示状態
        private var addSearchState = AddSearchViewState.NONE
        /**
         * Set true once the footer has been bound, so onAddSearch is posted at most once for each
         * LOADING state that addItems sets.
         */
        private var isAddSearchFinished = false

        /**
         * アイテムを追加する
         * @param addList 表示に追加するリスト.
         * @param hasMore 続きがあるか　続きがある場合はローディングを表示するため.
         */
        fun addItems(addList: ArrayList<InterchangeSearchData>?, hasMore: Boolean) {
            // Appends rather than replaces, so each call adds one page; a null or empty list only
            // updates the footer.
            addList?.apply {
                if (!isEmpty()) {
                    itemList.addAll(this)
                }
            }
            // hasMore clears isAddSearchFinished so that the next footer bind requests the
            // following page; without more, the footer goes back to NONE.
            if (hasMore) {
                addSearchState = AddSearchViewState.LOADING
                isAddSearchFinished = false
            } else {
                addSearchState = AddSearchViewState.NONE
            }
            notifyDataSetChanged()
        }

        /**
         * エラー発生時の処理
         */
        fun addSearchError() {
            // Leaves isAddSearchFinished unchanged, and ERROR is not LOADING, so no onAddSearch is
            // posted; the footer's button goes to onRetrySearch instead.
            addSearchState = AddSearchViewState.ERROR
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            // 「もっと見る」バーを加えて1加算.
            return itemList.size + 1
        }

        override fun getItemViewType(position: Int): Int {
            // The footer is always the last position: with 3 results, itemCount is 4 and position
            // 3 is ADD_LOADING; with no results, position 0 is the footer.
            if (position == (itemCount - 1)) {
                return ViewType.ADD_LOADING.index
            }
            return ViewType.NORMAL.index
        }

        fun isEmpty(): Boolean = itemList.isEmpty()

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            when (holder) {
                is AddLoadingViewHolder -> {
                    // The footer sits at position 0 only when the list is empty, so its state is
                    // forced to NONE there and no page request is posted.
                    if (position == 0) {
                        addSearchState = AddSearchViewState.NONE
                    }
                    when (addSearchState) {
                        AddSearchViewState.NONE -> {
                            holder.none()
                        }
                        AddSearchViewState.LOADING -> {
                            holder.loading()
                        }
                        AddSearchViewState.ERROR -> {
                            holder.error()
                        }
                    }
                    if (addSearchState == AddSearchViewState.LOADING
                            && !isAddSearchFinished) {
                        // Posted so that the request runs after the current bind rather than
                        // inside it.
                        holder.itemView?.post { listener.onAddSearch() }
                    }
                    isAddSearchFinished = true
                }

                is InterchangeSearchResultViewHolder -> {
                    // Result rows fill positions 0 to itemList.size - 1, so this index is always
                    // in range.
                    holder.onBindViewHolder(itemList[position])
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Each result row's click goes to onSelect, and the footer's button goes to
            // onRetrySearch.
            return when (ViewType.getType(viewType)) {
                ViewType.NORMAL -> {
                    InterchangeSearchResultViewHolder.create(inflater, parent).apply {
                        setListener(object : InterchangeSearchResultViewHolder.OnClickItemListener {
                            override fun onClickItem(data: InterchangeSearchData) {
                                listener.onSelect(data)
                            }
                        })
                    }
                }
                ViewType.ADD_LOADING -> {
                    AddLoadingViewHolder.create(inflater, parent).apply {
                        setListener {
                            listener.onRetrySearch()
                        }
                    }
                }
            }
        }
    }

    /**
     * リスト表示に関する処理をViewManagerから呼び出し元にコールバックする.
     */
    interface OnViewActionListener {
        /** 追加して検索を行う */
        fun onAddSearch()
        /** 再度検索を行う. */
        fun onRetrySearch()
        /** 選択時の処理. */
        fun onSelect(item: InterchangeSearchData)
    }
}
