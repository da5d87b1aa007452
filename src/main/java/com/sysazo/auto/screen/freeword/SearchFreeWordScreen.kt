/*
 * Shows a car-screen free-word spot search that displays either past search words or autocomplete
 * results. The constructor builds a first template, then collects events from
 * SearchFreeWordManager and rebuilds the template on each event. The screen-level searchWord is
 * shared state: each template builder overwrites it, history rows overwrite it, and onScreenShow
 * re-runs the search with it. Choosing a result saves that word to search history and then pushes
 * the spot detail screen.
 */
package com.sysazo.auto.screen.freeword

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ItemList
import androidx.car.app.model.SearchTemplate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.sysazo.auto.manager.AutoManager
import com.sysazo.auto.screen.BaseAutoScreen
import com.sysazo.auto.screen.spotdetail.SpotMapDetailScreen
import com.sysazo.contents.data.gson.spot.autocomplete.AutoCompleteCandidate
import com.sysazo.contents.data.internal.route.point.RouteSpotCarAuto
import com.sysazo.contents.data.internal.spot.SpotSearchInputData
import com.sysazo.contents.db.local.accessor.SpotSearchInputHistoryDBAccessor
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.AndroidAutoMainMenuType
import com.sysazo.local.navitimetruck.R
import app.action.CarItemBuilders
import kotlinx.coroutines.launch

class SearchFreeWordScreen(carContext: CarContext, manager: AutoManager, initialSearchText: String? = null) : BaseAutoScreen(carContext, manager) {

    /**
     * The manager also serves as the search callback for every SearchTemplate built below, so it
     * receives the text the user types.
     */
    private val searchManager = SearchFreeWordManager(carContext, manager.lifecycleOwner)


    /**
     * AutoManagerの取得です。
     *
     * @return AutoManager
     */
    val autoManager = manager


    /**
     * Template
     */
    private var template: SearchTemplate

    /**
     * 検索文字列です。
     */
    private var searchWord: String? = initialSearchText

    init {
        // template is a non-null var with no lateinit, so it must be assigned here before the host
        // first calls onGetTemplate.
        template = createSearchTemplate(initialSearchText)
        lifecycleScope.launch {
            // Collection runs while the lifecycle is at least CREATED and restarts if it drops
            // below and returns, so events are handled even while the screen is stopped.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                searchManager.getEventFlow().collect { searchEvent ->
                    when (searchEvent) {
                        is SearchFreeWordManager.SearchEvent.AutoCompleted -> {
                            // Building the template also sets searchWord to the event's text,
                            // which a later spot tap saves to history.
                            template = searchTemplateWithList(
                                searchText = searchEvent.searchText,
                                list = spotItemList(
                                    spots = searchEvent.spots,
                                    isError = searchEvent.isError
                                )
                            )
                            invalidateSafely()
                        }
                        is SearchFreeWordManager.SearchEvent.HistoryCompleted -> {
                            // An empty search text is passed here, so searchWord becomes "" while
                            // history is listed.
                            template = searchTemplateWithList(
                                searchText = "",
                                list = historyItemList(searchEvent.inputList)
                            )
                            invalidateSafely()
                        }
                        is SearchFreeWordManager.SearchEvent.Loading -> {
                            // This template has no item list, and it shows the loading state only
                            // when the event text is null or empty.
                            template = createSearchTemplate(searchEvent.searchText)
                            invalidateSafely()
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns whichever template the last event produced; invalidateSafely is what makes the host
     * ask again.
     */
    override fun onGetTemplate(): SearchTemplate {
        return template
    }

    override fun onScreenShow(owner: LifecycleOwner) {
        super.onScreenShow(owner)
        // Runs on every show, including a return from the detail screen, so the list is rebuilt
        // for the current searchWord.
        searchManager.searchFreeWord(searchWord)
        TruckAnalytics.AndroidAutoAnalytics.sendMainMenu(AndroidAutoMainMenuType.FREE_WORD)
    }

    /**
     * 検索Templateを生成します。
     *
     * @param initialSearchText 初期表示文字列
     * @return SearchTemplate
     */
    private fun createSearchTemplate(initialSearchText: String?): SearchTemplate =
        SearchTemplate.Builder(searchManager).apply {
            // Inside apply this assigns the screen's searchWord, so building a template changes
            // shared state.
            searchWord = initialSearchText
            setHeaderAction(Action.BACK)
            setShowKeyboardByDefault(true)
            setSearchHint(carContext.resources.getString(R.string.auto_free_word_search_hint))
            // For example, null or "" gives a loading template, while "abc" gives a non-loading
            // one with "abc" prefilled.
            setLoading(initialSearchText.isNullOrEmpty())
            initialSearchText?.let {
                setInitialSearchText(it)
            }
        }.build()

    private fun searchTemplateWithList(searchText: String?, list: ItemList): SearchTemplate =
        SearchTemplate.Builder(searchManager).apply {
            searchWord = searchText
            setSearchHint(carContext.resources.getString(R.string.auto_free_word_search_hint))
            setHeaderAction(Action.BACK)
            // A null text is prefilled as an empty field.
            setInitialSearchText(searchText ?: "")
            setItemList(list)
        }.build()

    /**
     * 過去検索の結果からアイテムリストを作成します。
     *
     * @param inputDataList 過去検索のデータリスト
     * @return ItemList
     */
    private fun historyItemList(inputDataList: List<SpotSearchInputData>?): ItemList {
        return ItemList.Builder().apply {
            setNoItemsMessage(carContext.getString(R.string.auto_free_word_no_item_message))
            // A null list adds no rows, so only the no-items message appears.
            inputDataList?.forEach { spotSearchInputData ->
                val searchKeyword = spotSearchInputData.word ?: ""
                addItem(
                    CarItemBuilders.buildRow(
                        context = carContext,
                        title = searchKeyword,
                        text = null,
                        drawableResId = R.drawable.auto_menu_history
                    ) {
                        // searchWord is set before the search so that a later onScreenShow repeats
                        // this word.
                        searchWord = searchKeyword
                        searchManager.searchFreeWord(searchKeyword)
                    }
                )
            }
        }.build()
    }

    /**
     * スポット検索結果からアイテムリストを作成します。
     *
     * @param spots スポットリスト
     * @return ItemList
     */
    private fun spotItemList(spots: List<AutoCompleteCandidate>?, isError: Boolean): ItemList {
        return ItemList.Builder().apply {
            // The error message replaces the usual empty message only when the search failed, and
            // it appears only if no rows are added.
            if (isError) {
                setNoItemsMessage(carContext.getString(R.string.auto_common_search_error))
            } else {
                setNoItemsMessage(carContext.getString(R.string.auto_free_word_no_item_message))
            }

            spots
                ?.forEach { spot ->
                    addItem(
                        CarItemBuilders.buildRow(
                            context = carContext,
                            title = spot.name ?: "",
                            text = spot.addressName,
                            drawableResId = R.drawable.auto_menu_spot
                        ) {
                            // This saves the current searchWord, the text of the template that
                            // listed this spot, and not the spot's name.
                            SpotSearchInputHistoryDBAccessor.saveWord(carContext, searchWord)
                            pushScreen(SpotMapDetailScreen.create(carContext, autoManager, RouteSpotCarAuto(spot)))
                        }
                    )
                }
        }.build()
    }

    companion object {
        /**
         * With no initial text, searchWord starts as null and the first template is in the loading
         * state.
         */
        fun createScreen(context: CarContext, manager: AutoManager): Screen {
            return SearchFreeWordScreen(context, manager)
        }

        /**
         * The given text is prefilled and searched as soon as the screen is shown.
         */
        fun createScreenWithText(context: CarContext, manager: AutoManager, initialSearchText: String): Screen {
            return SearchFreeWordScreen(context, manager, initialSearchText)
        }
    }
}
