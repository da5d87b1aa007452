/*
 * Builds the IC/JCT search-suggest URL. The endpoint comes from INTERCHANGE_SEARCH, and
 * appendQueryParameters adds the type value mapped from the setting type, then the keyword, then
 * the superclass parameters. A type with no mapping stops the whole step.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.contents.url.ContentsUrl

/**
 * IC/JCT検索サジェスト.
 *
 * @param context    コンテキスト.
 * @param word       検索キーワード.
 * @param type       IC/JCT設定タイプ.
 */
class InterchangeSearchBuilder(context: Context?, private val word: String, private val type: InterchangeSettingType) : PagedUrlBuilder(context) {

    /**
     * Any type outside the three listed, and null, resolves to null. appendQueryParameters treats
     * that null as a signal to add nothing.
     */
    private fun resolveTypeParam(type: InterchangeSettingType?): String? {
        val typeParam = when (type) {
            InterchangeSettingType.GETTING_ON -> TYPE_ENTRANCE
            InterchangeSettingType.GETTING_OFF -> TYPE_EXIT
            InterchangeSettingType.VIA_JUNCTION -> TYPE_JCT
            else -> null
        }
        return typeParam
    }

    override fun createUriBuilder(context: Context?): Uri.Builder {
        return ContentsUrl.INTERCHANGE_SEARCH.getUriBuilder(context)
    }

    override fun appendQueryParameters(builder: Uri.Builder?) {
        // The early return also skips the word and the superclass call. An unmapped type therefore
        // yields no query parameters from this method, not even the keyword.
        val typeParam = resolveTypeParam(type) ?: return
        if (builder != null) {
            builder.appendQueryParameter(PARAM_TYPE, typeParam)
        }
        if (builder != null) {
            builder.appendQueryParameter(PARAM_WORD, word)
        }
        super.appendQueryParameters(builder)
    }

    companion object {
        private const val PARAM_TYPE = "type"
        private const val PARAM_WORD = "word"
        private const val TYPE_ENTRANCE = "entrance"
        private const val TYPE_EXIT = "exit"
        private const val TYPE_JCT = "jct"
    }

}
