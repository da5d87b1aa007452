/*
 * Shows a search bar above a single list that switches between saved input history and server
 * autocomplete candidates, based on how many characters are typed. Typing flows through
 * afterTextChangeFunction into requestAutoComplete, and the response fills autoCompleteAdapter.
 * Enter, a history tap and the more-search area all pass through validateKeyword and then
 * showFreewordSearchResult. Words that equal a SuggestSpotType word open a suggest dialog instead,
 * and onClickDialogFragment handles its buttons. The arguments bundle carries the default word,
 * the address-only flag and the SpotSearchOptions; address-only mode hides the around and
 * more-search controls and keeps only address candidates.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.input

import android.app.SearchManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SpotFreewordSearchBinding
import com.sysazo.consts.AutoCompleteType
import com.sysazo.consts.ResultReturnType
import com.sysazo.consts.route.RoutePointType
import com.sysazo.contents.data.gson.spot.FreeWordMultiSearchInfo
import com.sysazo.contents.data.gson.spot.autocomplete.AutoCompleteCandidate
import com.sysazo.contents.data.gson.spot.autocomplete.AutoCompleteCandidateInfo
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.contents.data.internal.route.point.RoutePointCreator
import com.sysazo.contents.data.internal.spot.ConditionAreaData
import com.sysazo.contents.data.internal.spot.SpotSearchInputData
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.db.local.accessor.SpotSearchInputHistoryDBAccessor
import com.sysazo.contents.url.builder.AutocompleteUrlBuilder
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.freeWordPoiLog.FreeWordSearchPoiLogSender
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.input.adapter.AutoCompleteAdapter
import com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.input.adapter.InputHistoryAdapter
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils
import com.sysazo.local.navitimetruck.ui.widget.SearchBarView
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest
import com.sysazo.util.MemberUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class FreewordSearchFragment : BaseFragment() {

    /**
     * Assigned near the end of onViewCreated; its current adapter is compared in several methods
     * to tell which list is showing, and sendFreeWordSearchPoiLog only logs while it holds
     * autoCompleteAdapter.
     */
    var recyclerView: RecyclerView? = null
    private var searchBarView: SearchBarView? = null
    private var moreSearchArea: ConstraintLayout? = null

    /**
     * Both adapters live for the whole fragment and are swapped on the one RecyclerView, so their
     * contents survive each switch between history and autocomplete.
     */
    var inputHistoryAdapter = InputHistoryAdapter()
    var autoCompleteAdapter = AutoCompleteAdapter()
    /**
     * Holds the latest autocomplete request so that the next call to requestAutoComplete can
     * cancel it before starting a new one.
     */
    private var autoCompleteRequest: GsonRequest<AutoCompleteCandidateInfo>? = null

    private var binding: SpotFreewordSearchBinding? = null

    /**
     * Receives the voice search result and writes the SearchManager.QUERY extra into the search
     * bar; registered in setupSearchBarView and unregistered in onRemoveView, and ignored once the
     * fragment is being removed.
     */
    private val actionSearchReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (isRemoving) {
                return
            }
            val query = intent.getStringExtra(SearchManager.QUERY)
            searchBarView?.setSearchText(query)

        }
    }

    /**
     * When the fragment is already flagged as removed, an empty placeholder View is returned and
     * binding stays null; onViewCreated then makes the same check and navigates back.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (isFragmentRemoved) {
            return View(activity)
        }
        binding = SpotFreewordSearchBinding.inflate(inflater)
        return binding?.getRoot()
    }

    /**
     * searchBarView is only set once onViewCreated gets past its removed check, so the null guard
     * skips unregistering a receiver that was never registered.
     */
    override fun onRemoveView() {
        super.onRemoveView()
        searchBarView?.clearFocus()
        if (searchBarView != null) {
            searchBarView?.unregisterVoiceSearchReceiver(requireActivity(), actionSearchReceiver)
        }
    }

    /**
     * Order matters here: searchBarView and moreSearchArea must be found before the setup calls
     * use them, both adapters must be set up before the first one is chosen, and the default word
     * is applied last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isFragmentRemoved) {
            mapActivity?.actionHandler?.backPage()
            return
        }
        searchBarView = view.findViewById(R.id.searchBarView)
        moreSearchArea = view.findViewById(R.id.more_search_area)

        setupSearchBarView()
        setupAroundSearchView()
        setupMoreSearchArea()

        val recyclerView = view.findViewById<RecyclerView>(R.id.freeword_search_list)
        recyclerView?.run {
            setHasFixedSize(true)
            setLayoutManager(LinearLayoutManager(activity))
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Clears focus from the search bar as soon as the user starts dragging the
                    // list.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        searchBarView?.clearFocus()
                    }
                }
            })
        }
        this.recyclerView = recyclerView

        setupInputHistory()
        setupAutoComplete()

        // 検索文字が設定されているならオートコンプリートを表示させる.
        if (!getDefaultWord().isNullOrEmpty() || isAddressOnly()) {
            // In address-only mode the list starts on the autocomplete adapter even with no
            // default word, because the history list is never shown in that mode.
            recyclerView?.setAdapter(autoCompleteAdapter)
        } else {
            recyclerView?.setAdapter(inputHistoryAdapter)
        }
        searchBarView?.setSearchText(getDefaultWord())
    }

    /**
     * Reapplies the horizontal margins of the spacer from a dimension resource;
     * afterTextChangeFunction also calls this with the current configuration after every text
     * change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        binding?.layoutSpacer?.let { spacer ->
            val params = spacer.getLayoutParams()
            params?.let {
                val offset = spacer.getResources().getDimensionPixelSize(R.dimen.space_horizontal_freeword)
                (params as ViewGroup.MarginLayoutParams).setMargins(offset, 0, offset, 0)
            }
        }
    }

    /**
     * The branch is chosen by requestCode, and `which` is then the button code. For the two
     * suggest dialogs, 200 and 300 are button values compared against `which`, so their match with
     * the request code constants has no effect here.
     */
    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, which: Int) {
        when (requestCode) {
            DELETE_INPUT_HISTORY_DIALOG_CODE -> {
                //  OKボタン　入力履歴削除.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Reads back the history row that onItemLongClick stored in the dialog
                    // arguments; the row is removed from the adapter and then deleted from the
                    // database by its word.
                    val inputData = dialog.arguments?.getSerializable(DELETE_INPUT_HISTORY_DIALOG_ARGS) as? SpotSearchInputData
                    inputData?.let {
                        inputHistoryAdapter.removeItem(it)
                        SpotSearchInputHistoryDBAccessor.removeWord(activity, it.word)
                    }
                }
            }
            DIALOG_SUGGEST_CURRENT_LOCATION -> {
                when (which) {
                    200 -> {
                        //  地点として設定ボタン
                        setCurrentLocationForRoutePlan()
                        TruckAnalytics.SpotSearchAnalytics.logSearchCurrentLocation(true)
                    }
                    300 -> {
                        //  そのまま検索ボタン
                        showFreewordSearchResult(SuggestSpotType.CURRENT_LOCATION.word)
                        TruckAnalytics.SpotSearchAnalytics.logSearchCurrentLocation(false)
                    }
                }
            }
            DIALOG_SUGGEST_WORKPLACE -> {
                when (which) {
                    200 -> {
                        //  地点として設定ボタン
                        setWorkplaceForRoutePlan()
                        TruckAnalytics.SpotSearchAnalytics.logSearchWorkplace(true)
                    }
                    300 -> {
                        //  そのまま検索ボタン
                        showFreewordSearchResult(SuggestSpotType.WORKPLACE.word)
                        TruckAnalytics.SpotSearchAnalytics.logSearchWorkplace(false)
                    }
                }
            }
        }
    }

    /**
     * isMyRoutePlan is true only when options exist and their return type is MY_ROUTE_PLAN; with
     * no options stored it is false.
     */
    private fun createCurrentLocationSuggestDialog(): SpecificSpotSuggestDialogFragment {
        val options = SpotSearchOptionsUtils.get(this)
        val resultReturnSearchData = options?.resultReturnSearchData
        val isMyRoutePlan = resultReturnSearchData?.type == ResultReturnType.MY_ROUTE_PLAN
        return SpecificSpotSuggestDialogFragment.newInstance(SuggestSpotType.CURRENT_LOCATION, isMyRoutePlan)
    }

    private fun createWorkplaceSuggestDialog(): SpecificSpotSuggestDialogFragment {
        val options = SpotSearchOptionsUtils.get(this)
        val resultReturnSearchData = options?.resultReturnSearchData
        val isMyRoutePlan = resultReturnSearchData?.type == ResultReturnType.MY_ROUTE_PLAN
        return SpecificSpotSuggestDialogFragment.newInstance(SuggestSpotType.WORKPLACE, isMyRoutePlan)
    }

    /**
     * Open so that subclasses can supply their own behaviour. A tap first runs validateKeyword, so
     * the current-location or workplace word opens its dialog instead of filling the search bar.
     */
    open fun inputHistoryClickFunction(): InputHistoryAdapter.OnItemClickListener {
        return object : InputHistoryAdapter.OnItemClickListener {

            override fun onItemClick(data: SpotSearchInputData?) {
                val word = data?.word

                //  現在地・会社の場合のチェック.
                if (!validateKeyword(word)) {
                    return
                }
                searchBarView?.setSearchText(word)
            }

            /**
             * A long press asks for confirmation; the row goes into the dialog arguments and is
             * read back under DELETE_INPUT_HISTORY_DIALOG_ARGS in onClickDialogFragment.
             */
            override fun onItemLongClick(data: SpotSearchInputData?) {

                val builder = AlertDialogFragment.createBuilder()
                builder.setMessageResId(R.string.spot_freeword_search_input_history_delete_message)
                builder.setPositiveResId(R.string.common_text_ok)
                builder.setNegativeResId(R.string.common_text_cancel)
                val dialogFragment = builder.create()

                dialogFragment.arguments?.putSerializable(DELETE_INPUT_HISTORY_DIALOG_ARGS, data)
                showDialogFragment(dialogFragment, DELETE_INPUT_HISTORY_DIALOG_CODE)
            }
        }
    }

    private fun getDefaultWord(): String? {
        // Returns null when newInstance was given a null or empty word, because only a non-empty
        // word is stored.
        return arguments?.getString(BUNDLE_DEFAULT_WORD)
    }

    open fun getQueryHintText(): String {
        val hintRes = when {
            isAddressOnly() -> R.string.searchbar_hint_freeword_address_only
            else -> R.string.searchbar_hint_freeword
        }
        return getString(hintRes)
    }

    /**
     * False when the arguments are null or the key is missing.
     */
    private fun isAddressOnly() = arguments?.getBoolean(BUNDLE_IS_ADDRESS_ONLY) ?: false

    /**
     * An empty keyword or a detached fragment makes no request. The URL carries the word, carries
     * coordinates only when the around checkbox is checked and a last location exists, and uses
     * the "address" search type in address-only mode.
     */
    private fun requestAutoComplete(keyword: String) {
        if (keyword.isEmpty() || context == null) {
            return
        }
        //  明示的にCancelさせる.
        autoCompleteRequest?.cancel()

        // 該当文字列によるオートコンプリート検索をおこなう
        val context = requireContext()
        val builder = AutocompleteUrlBuilder(context)
        builder.setWord(keyword)

        //  付近検索フラグがオンなら最終位置を使う.
        val isCheckedAroundUse = binding?.searchAroundUseCheck?.isChecked == true
        // When the map helper has no last location, the URL has no coordinates and no distance
        // flag, even though the box is checked.
        if (isCheckedAroundUse) {
            val util = MapFragmentHelper.find(getActivity())
            util?.getLastLocation()?.let {
                builder.setCoord(it.getLatitudeMillSec(), it.getLongitudeMillSec())
                builder.setConsiderDistance(true)
            }
        }
        if (isAddressOnly()) {
            builder.setSearchType("address")
        }

        val requestUrl = builder.buildUrl()
        autoCompleteRequest = GsonRequest.createGetInstance(activity, requestUrl, AutoCompleteCandidateInfo::class.java)
        autoCompleteRequest?.setRequestListener(object : GsonRequest.GsonListener<AutoCompleteCandidateInfo> {
            override fun onStartRequest() {
            }

            // The check uses the text in the bar now, not the keyword that was requested. For
            // example, "ab" is requested, the user deletes back to "a", and when the response
            // arrives "a" fails the length check, so history is shown and the candidates are
            // dropped.
            override fun onComplete(info: AutoCompleteCandidateInfo?) {
                // 入力中のワードがオートコンプリート可能な文字数なら候補を表示する
                val word = searchBarView?.searchText
                if (validateAutoCompleteByWordLength(word)) {
                    val candidates = when {
                        // Address-only mode keeps only candidates whose type resolves to ADDRESS,
                        // because the server response can still contain other types.
                        isAddressOnly() -> info?.items?.filter {
                            AutoCompleteType.fromName(it.type) == AutoCompleteType.ADDRESS
                        }
                        else -> info?.items
                    }
                    autoCompleteAdapter.addAutocompleteItems(candidates as? ArrayList<AutoCompleteCandidate>)
                    if (recyclerView?.getAdapter() != autoCompleteAdapter) {
                        recyclerView?.setAdapter(autoCompleteAdapter)
                    }
                } else if (!isAddressOnly()) {
                    if (recyclerView?.getAdapter() != inputHistoryAdapter) {
                        recyclerView?.setAdapter(inputHistoryAdapter)
                    }
                }
            }

            override fun onHttpFail(status: HttpErrorStatus?) {
            }

            override fun onContentsFail(value: ContentsErrorValue?) {
            }

            override fun onCancel() {
            }
        })
        autoCompleteRequest?.start(activity)
    }

    /**
     * Logs the autocomplete list that was shown, but only when it is the visible adapter, the text
     * has at least two characters, the text differs from the default word and the list is not
     * empty.
     */
    private fun sendFreeWordSearchPoiLog(selectedAutoCompleteCandidate: AutoCompleteCandidate?) {
        if (context == null) {
            return
        }
        // 適切なadapterか？
        if (recyclerView?.getAdapter() != autoCompleteAdapter) {
            return
        }
        // ワードは一定文字数以上か？
        val word = searchBarView?.searchText
        if (!validateAutoCompleteByWordLength(word)) {
            return
        }
        // 前画面から引き継いだワードではないか？
        if (getDefaultWord() == word) {
            return
        }
        val autocompleteCandidateList = autoCompleteAdapter.autocompleteItemList
        if (autocompleteCandidateList.isEmpty()) {
            return
        }
        val util = MapFragmentHelper.find(getActivity())
        val lastLocation = util?.getLastLocation()
        // Without a known location, -1 is sent for both coordinates.
        val latitude = lastLocation?.getLatitudeMillSec() ?: -1
        val longitude = lastLocation?.getLongitudeMillSec() ?: -1

        // The position is 1-based: picking the third candidate gives 3. A null selection (back
        // button) gives 0, and a candidate not in the list gives indexOf -1 plus 1, which is also
        // 0.
        val position =  selectedAutoCompleteCandidate?.let { autocompleteCandidateList.indexOf(it) + 1 } ?: 0

        FreeWordSearchPoiLogSender.Companion.logSearch(requireContext(),word, position, null, selectedAutoCompleteCandidate, autocompleteCandidateList, latitude, longitude, FreeWordSearchPoiLogSender.SearchType.AUTO_COMPLETE)
    }

    /**
     * With no stored options nothing happens. A MY_ROUTE_PLAN return hands the point to the route
     * plan editor; otherwise the point type defaults to VIA_1, is wrapped as a passing
     * MasterViaPoint when requested, and route top opens only if setRoutePoint returns true.
     */
    private fun setCurrentLocationForRoutePlan() {
        if (context == null) {
            return
        }
        val point = RoutePointCreator.createMyLocation(context)
        val options = SpotSearchOptionsUtils.get(this) ?: return
        val type = options.resultReturnSearchData.type
        if (type == ResultReturnType.MY_ROUTE_PLAN) {
            mapActivity?.userDataActionHandler?.showMyRoutePlanEdit(options, point)
            return
        }
        if (options.routePointSearchType == null) {
            options.routePointSearchType = RoutePointType.VIA_1
        }
        val routePoint = if (options.isPassingRoutePoint) MasterViaPoint(point, true) else point
        if (mapActivity?.dataManager?.routePoint?.setRoutePoint(context, options.routePointSearchType, routePoint, options.routePointViaIndex, options.isInsert) == true) {
            mapActivity?.routeActionHandler?.showTop(true)
        }
    }

    /**
     * Acts only for TruckPro members. When an office is registered it follows the same steps as
     * setCurrentLocationForRoutePlan with the office point. Without one, it opens the office
     * settings map, first filling VIA_1 and ROUTE_TOP into the options when no return type is set.
     */
    private fun setWorkplaceForRoutePlan() {
        if (context == null) {
            return
        }
        if (!MemberUtils.isTruckPro(context)) {
            return
        }
        val options = SpotSearchOptionsUtils.get(this) ?: return
        val office = mapActivity?.dataManager?.office
        if (office != null) {
            val point = RoutePointCreator.create(office)
            val type = options.resultReturnSearchData.type
            if (type == ResultReturnType.MY_ROUTE_PLAN) {
                mapActivity?.userDataActionHandler?.showMyRoutePlanEdit(options, point)
                return
            }
            if (options.routePointSearchType == null) {
                options.routePointSearchType = RoutePointType.VIA_1
            }
            val routePoint = if (options.isPassingRoutePoint) MasterViaPoint(point, true) else point
            if (mapActivity?.dataManager?.routePoint?.setRoutePoint(context, options.routePointSearchType, routePoint, options.routePointViaIndex, options.isInsert) == true) {
                mapActivity?.routeActionHandler?.showTop(true)
            }
            return
        }
        if (options.resultReturnSearchData.type == null) {
            // 会社設定画面に遷移する.
            if (options.routePointSearchType == null) {
                options.routePointSearchType = RoutePointType.VIA_1
            }
            options.resultReturnSearchData.type = ResultReturnType.ROUTE_TOP
        }
        mapActivity?.userDataActionHandler?.showOfficeSettingMap(options)
    }

    /**
     * searchBarView must already be assigned. The three handler lambdas passed here drive typing,
     * enter and focus for the whole screen.
     */
    private fun setupSearchBarView() {
        // ナビゲーションボタンイベントとタイトル表示の設定.
        val toolbar = view?.findViewById<Toolbar>(R.id.toolbar)
        toolbar?.let { setToolbar(it) }
        toolbar?.setNavigationOnClickListener {
            // ポイントログ送信のため、空でクリックログ送信
            sendFreeWordSearchPoiLog(null)
            mapActivity?.actionHandler?.backPage()
        }
        searchBarView?.registerVoiceSearchReceiver(requireActivity(), actionSearchReceiver)
        // 編集用テキストのコントローラの設定.
        searchBarView?.setupToolbarWithSearchBox(getQueryHintText(), afterTextChangeFunction, enterKeyEventFunction, focusChangeFunction)
        searchBarView?.setupVoiceSearchBtn(requireActivity())

        //  検索語入力欄に強制フォーカス指定.
        GlobalScope.launch(Dispatchers.Main) {
            searchBarView?.requestFocusSearchText()
        }
    }

    /**
     * Open so that subclasses can replace it. With two or more characters it requests candidates
     * and shows the more-search area, except in address-only mode.
     */
    open val afterTextChangeFunction: (String) -> Unit = {
        val validation = validateAutoCompleteByWordLength(it)
        if (validation) {
            requestAutoComplete(it)
            //  付近検索をここでON・OFFする.
            view?.let {
                binding?.moreSearchArea?.setVisibility(if (isAddressOnly()) View.GONE else View.VISIBLE)
            }
        } else {
            //  オートコンプリート以外の候補リストを表示するadapterがセットされていない場合.
            if (recyclerView?.getAdapter() != inputHistoryAdapter && !isAddressOnly()) {
                recyclerView?.setAdapter(inputHistoryAdapter)
            } else if (isAddressOnly()){
                autoCompleteAdapter.addAutocompleteItems(ArrayList())
            }
            view?.let {
                binding?.moreSearchArea?.setVisibility(View.GONE)
            }
        }
        context?.resources?.configuration?.let { onConfigurationChanged(it) }
    }

    // オートコンプリート検索可能な文字数か調べる
    private fun validateAutoCompleteByWordLength(word: String?): Boolean {
        // Null counts as length 0. "a" gives false and "ab" gives true, so autocomplete starts
        // from two characters.
        return word?.length ?: 0 > 1
    }

    /**
     * Words that validateKeyword diverts to a dialog are neither searched nor logged. An empty
     * word still passes validation, and showFreewordSearchResult then returns without doing
     * anything.
     */
    open val enterKeyEventFunction: (String) -> Unit = {
        //  現在地・会社の場合.
        if (validateKeyword(it)) {
            showFreewordSearchResult(it)
            TruckAnalytics.SpotSearchAnalytics.logSpotSearchFreeword(it)
        }
    }

    /**
     * Gaining focus reruns the text handling so that the list matches the current text; losing
     * focus changes nothing.
     */
    open val focusChangeFunction: (String, Boolean) -> Unit = { text, hasFocus ->
        if (hasFocus) {
            afterTextChangeFunction(text)
        }
    }

    /**
     * In address-only mode the area is hidden and gets no listener. Otherwise a tap runs the same
     * path as the enter key with the current text.
     */
    private fun setupMoreSearchArea() {
        if (isAddressOnly()) {
            moreSearchArea?.setVisibility(View.GONE)
            return
        }
        moreSearchArea?.setOnClickListener {
            val keyword = searchBarView?.searchText ?: ""
            enterKeyEventFunction(keyword)
        }
    }

    /**
     * In address-only mode the around layout is looked up through the activity and hidden.
     * Otherwise the checkbox starts checked in an around-search flow, and toggling it reruns the
     * text handler so that candidates are requested again with or without coordinates.
     */
    private fun setupAroundSearchView() {
        if (isAddressOnly()) {
            activity?.findViewById<View>(R.id.freeword_search_around_use_layout)?.visibility = View.GONE
            return
        }

        val disableShakeMapForAroundUse = SpotSearchUtils.isAroundSearchFlow(this)
        val aroundUseCheckBox: CheckBox? = getView()?.findViewById(R.id.freeword_search_around_use_check)
        aroundUseCheckBox?.let {
            it.isChecked = disableShakeMapForAroundUse
            it.setOnCheckedChangeListener { _, _ ->
                if (it.context != null) {
                    // 付近検索チェックON・OFF
                    val keyword = searchBarView?.searchText ?: ""
                    afterTextChangeFunction(keyword)
                }
            }
        }

        (getView()?.findViewById<ImageView>(R.id.freeword_search_around_use_icon))?.setImageResource(if (disableShakeMapForAroundUse) R.drawable.contents_ic_around_search_map else R.drawable.contents_ic_around_search)
        (getView()?.findViewById<TextView>(R.id.freeword_search_around_use_text))?.setText(if (!disableShakeMapForAroundUse) R.string.spot_freeword_search_around_use_current else if (SpotSearchUtils.isAroundSearchContentsFlow(this)) R.string.spot_freeword_search_around_use_spot else R.string.spot_freeword_search_around_use_map)
    }

    /**
     * The click listener is set before the query starts; the stored words are added to the adapter
     * only when the asynchronous query calls back with a list.
     */
    private fun setupInputHistory() {
        inputHistoryAdapter.setOnItemClickListener(inputHistoryClickFunction())
        SpotSearchInputHistoryDBAccessor.queryWords(activity) {
            val data = it as? ArrayList<SpotSearchInputData>
            data?.let { data ->
                inputHistoryAdapter.addItems(data)
            }
        }.startLoading()
    }

    /**
     * A tap hides the keyboard, then acts 100 ms later through the view's handler. After the
     * delay, context is checked again because the fragment may have been detached in the meantime.
     */
    private fun setupAutoComplete() {

        autoCompleteAdapter.setOnItemClickListener(object : AutoCompleteAdapter.OnItemClickListener {
            override fun onAutoCompleteItemClick(item: AutoCompleteCandidate) {
                // オートコンプリート項目をタップしたらキーボードが表示されたままになるので消す
                (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                view?.postDelayed({
                    if (context == null) {
                        return@postDelayed
                    }

                    val word = searchBarView?.searchText ?: ""
                    if (word.isNotEmpty()) {
                        sendFreeWordSearchPoiLog(item)
                    }

                    // SPOT candidates open the spot detail. Every other type fills the search bar
                    // with the candidate name and searches with the ADDRESS estimated tab.
                    if (AutoCompleteType.fromName(item.type) == AutoCompleteType.SPOT) {
                        showSpotDetail(item)
                    } else {
                        val text = item.name ?: ""
                        searchBarView?.setSearchText(text)
                        showFreewordSearchResult(text, FreeWordMultiSearchInfo.EstimatedTab.ADDRESS)
                    }
                }, 100)
            }
        })
    }

    private fun showSpotDetail(candidate: AutoCompleteCandidate) {
        if (context == null) {
            return
        }
        // The candidate name goes into the input history before the detail opens, in the same way
        // as a typed search word.
        SpotSearchInputHistoryDBAccessor.saveWord(requireContext(), candidate.name)
        mapActivity?.spotActionHandler?.showDetail(candidate, SpotSearchOptionsUtils.get(this))
    }

    /**
     * A null or empty keyword returns before anything is saved. Otherwise the word is saved to
     * history first, and the screen is then chosen by the around-search flow.
     */
    private fun showFreewordSearchResult(keyword: String?, estimatedTab: FreeWordMultiSearchInfo.EstimatedTab? = null) {
        if (keyword.isNullOrEmpty()) {
            return
        }
        SpotSearchInputHistoryDBAccessor.saveWord(activity, keyword)
        val options = SpotSearchOptionsUtils.get(this)
        // 付近検索用の検索条件です.
        if (SpotSearchUtils.isAroundSearchMapFlow(this) || SpotSearchUtils.isAroundSearchContentsFlow(this)) {
            // The fragment is flagged as removed before leaving, so if it is shown again,
            // onCreateView and onViewCreated go straight back.
            setFragmentRemoved(true)
            val isCheckedAroundUse = binding?.searchAroundUseCheck?.isChecked == true
            // The spot coordinates from the options are passed only when the around checkbox is
            // checked; otherwise, or without options, -1 is passed for each.
            val latitude = when {
                isCheckedAroundUse -> options?.spotLatitude ?: -1
                else -> -1
            }
            val longitude = when {
                isCheckedAroundUse -> options?.spotLongitude ?: -1
                else -> -1
            }
            mapActivity?.spotActionHandler?.showAroundFreewordSearchForMap(keyword, latitude, longitude)
        } else {
            // フリーワード検索結果画面へ移動します.
            val conditionArea = when {
                // A checked around box becomes a ConditionAreaData marked as current; an unchecked
                // box sends no area condition.
                binding?.searchAroundUseCheck?.isChecked == true -> ConditionAreaData().also { it.setCurrent(true) }
                else -> null
            }
            mapActivity?.spotActionHandler?.showFreewordSearchResult(keyword, conditionArea, null, options, estimatedTab, isAddressOnly())
        }
    }

    /**
     * Returns false when a dialog was shown instead of searching. The spot-share addition flow
     * skips every check. The current-location word always opens its dialog, and the workplace word
     * opens its dialog only for TruckPro members; otherwise it is treated as an ordinary word.
     */
    private fun validateKeyword(keyword: String?): Boolean {
        val options = SpotSearchOptionsUtils.get(this)
        if (SpotSearchUtils.isSpotShareSpotAdditionFlow(options)) {
            //  ワードチェックなし.
            return true
        }

        when (keyword) {
            SuggestSpotType.CURRENT_LOCATION.word -> {
                //  現在地ダイアログ表示.
                showDialogFragment(createCurrentLocationSuggestDialog(), DIALOG_SUGGEST_CURRENT_LOCATION)
                return false
            }
            SuggestSpotType.WORKPLACE.word -> {
                if (MemberUtils.isTruckPro(context)) {
                    //  会社設定ダイアログ表示.
                    showDialogFragment(createWorkplaceSuggestDialog(), DIALOG_SUGGEST_WORKPLACE)
                    return false
                }
                return true
            }
            else -> {
                return true
            }
        }
    }


    override fun isLimitedWhileDrivingPage(): Boolean {
        return true
    }

    override fun getJapaneseScreenName(): String {
        return JAPANESE_TAG
    }

    override fun getScreenName(): String? {
        return TAG
    }

    companion object {
        const val TAG = "FreewordSearchFragment"
        const val JAPANESE_TAG = "フリーワード検索画面"
        private const val BUNDLE_DEFAULT_WORD = "BUNDLE_DEFAULT_WORD"
        private const val DELETE_INPUT_HISTORY_DIALOG_ARGS = "DELETE_INPUT_HISTORY_DIALOG_ARGS"
        private const val DELETE_INPUT_HISTORY_DIALOG_CODE = 100
        private const val BUNDLE_IS_ADDRESS_ONLY = "BUNDLE_IS_ADDRESS_ONLY"

        /**
         * These request codes differ from DELETE_INPUT_HISTORY_DIALOG_CODE, so
         * onClickDialogFragment can tell the three dialogs apart.
         */
        private const val DIALOG_SUGGEST_CURRENT_LOCATION = 200
        private const val DIALOG_SUGGEST_WORKPLACE = 300

        /**
         * An empty default word is not stored, so getDefaultWord returns null for it. The options
         * are written into the same bundle and read back through SpotSearchOptionsUtils.get(this).
         */
        fun newInstance(
            defaultWord: String?,
            spotSearchOptions: SpotSearchOptions?,
            isAddressOnly: Boolean = false
        ): FreewordSearchFragment {
            val fragment = FreewordSearchFragment()
            val bundle = Bundle()
            if (!defaultWord.isNullOrEmpty()) {
                bundle.putString(BUNDLE_DEFAULT_WORD, defaultWord)
            }
            bundle.putBoolean(BUNDLE_IS_ADDRESS_ONLY, isAddressOnly)
            SpotSearchOptionsUtils.set(bundle, spotSearchOptions)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
