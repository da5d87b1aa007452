package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.sysazo.contents.url.ContentsUrl

/**
 * 入力補完APIのURLを作成するクラスです.<br>

 * @see .setWord
 * @see PagedUrlBuilder.setLimit
 * @see .setConsiderDistance
 * @see .setCoord
 * @see .setSearchType
 */
class AutocompleteUrlBuilder
/**
 * コンストラクタ<br>

 * @param context コンテキスト
 */
(context: Context) : PagedUrlBuilder(context) {

    /** 入力している文字列 */
    private var word: String? = null
    /** 緯度 */
    private var latitude: Int = 0
    /** 経度 */
    private var longitude: Int = 0
    /** 近い住所を優先するかどうか */
    private var considerDistance: Boolean = false
    /** 検索対象の種別（空ならば指定しない） */
    private var searchType: String = SEARCH_TYPE_SPOT_ADDRESS

    // The autocomplete endpoint comes from ContentsUrl.AUTOCOMPLETE; this class only adds query
    // parameters to it.
    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.AUTOCOMPLETE.getUriBuilder(context)
    }

    override fun appendQueryParameters(uriBuilder: Uri.Builder) {
        // A null or empty word is left out entirely, so the request carries no "word" key rather
        // than an empty one.
        if (!TextUtils.isEmpty(word)) {
            uriBuilder.appendQueryParameter("word", word)
        }
        // coord is only sent together with consider-distance-score, so setCoord has no effect
        // unless setConsiderDistance(true) was called.
        if (considerDistance) {
            uriBuilder.appendQueryParameter("consider-distance-score", "true")
            // Written as "latitude,longitude" in integer form, e.g. setCoord(1, 2) gives
            // coord=1,2. If setCoord was never called, this sends "0,0".
            uriBuilder.appendQueryParameter("coord", latitude.toString() + ","
                    + longitude)
        }
        // An empty type means no "type" key is sent. If setSearchType is never called,
        // "address.spot" is sent.
        if (searchType.isNotEmpty()) {
            uriBuilder.appendQueryParameter("type", searchType)
        }
        // 取得件数
        setLimit(20)
        // setLimit(20) runs on every build just before this call, so any limit set earlier by the
        // caller is replaced with 20.
        super.appendQueryParameters(uriBuilder)
    }

    /**
     * 検索する単語を設定します.<br>
     * <br>
     * 入力補完APIのパラメータである「word」パラメータに指定する単語を設定します.

     * @param word 入力された文字列
     */
    fun setWord(word: String): AutocompleteUrlBuilder {
        this.word = word
        return this
    }

    /**
     * 距離に関するパラメータを設定します.<br>
     * <br>
     * 入力補完APIのパラメータである「coord」パラメータに<br>
     * 指定する緯度、経度を設定します.<br>
     * <br>
     * setConsiderDistance で true を指定した場合のみ送信されます.

     * @param latitude         緯度
     * @param longitude        経度
     */
    fun setCoord(latitude: Int, longitude: Int): AutocompleteUrlBuilder {
        this.latitude = latitude
        this.longitude = longitude
        return this
    }

    /**
     * 距離に関するパラメータを設定します.<br>
     * <br>
     * 入力補完APIのパラメータである「 consider-distance-score」に<br>
     * 指定するフラグを設定します.<br>
     * <br>
     * true を指定すると、 setCoord で指定した緯度経度も「coord」として送信されます.<br>
     * <br>
     * 本メソッドをコールしない場合は、どちらのパラメータも送信されません.

     * @param considerDistance 距離に関するフラグ
     */
    fun setConsiderDistance(considerDistance: Boolean): AutocompleteUrlBuilder {
        this.considerDistance = considerDistance
        return this
    }

    /**
     * 検索対象の種別を設定します.<br>
     * <br>
     * 入力補完APIの「type」パラメータに指定する検索対象の種別を設定します.<br>
     * ※デフォルトは「address.spot」<br>
     *
     * @param searchType 検索対象の種別
     */
    fun setSearchType(searchType: String): AutocompleteUrlBuilder {
        this.searchType = searchType
        return this
    }

    companion object {

        /** 検索対象の種別：住所および施設.  */
        val SEARCH_TYPE_SPOT_ADDRESS = "address.spot"
    }
}
