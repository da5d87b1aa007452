/*
 * Finds the most specific category in a spot's or candidate's category list, judged by code
 * length, and returns its code, its name or its CategoryCode resource. Every one of these getters
 * goes through findMostSpecificCategory, so changing how specificity is measured changes all of
 * them. pickPreferredDetail works separately, choosing among per-provider SpotDetail entries by
 * DataProvider priority. getDisplayCategoryName builds a display label that prefers a saved folder
 * name over category data.
 */
package com.sysazo.contents.util

import android.content.Context

import com.sysazo.consts.CategoryCode
import com.sysazo.consts.CategoryResource
import com.sysazo.consts.DataProvider
import com.sysazo.contents.data.gson.spot.Category
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.gson.spot.SpotCandidate
import com.sysazo.contents.data.gson.spot.item.SpotDetail
import com.sysazo.contents.data.internal.spot.detail.AdditionalPointData
import com.sysazo.contents.data.internal.spot.detail.AdditionalSpotData
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData
import com.sysazo.local.navitimetruck.R

import java.util.ArrayList

/**
 * スポットカテゴリに関するユーティリティ.
 */
object SpotCategoryHelper {
    /**
     * Exposed to Java as a static field; nothing inside this object reads it.
     */
    @JvmField
    val CATEGORY_CODES = arrayOf(
        "0803001001",
        "0803004001",
        "0803005001",
        "0804001001"
    )

    @JvmStatic
    fun getCategoryCode(spot: Spot?) =
        if (spot == null) null else findMostSpecificCategory(spot.categories)?.code

    @JvmStatic
    fun getCandidateCategoryCode(candidate: SpotCandidate?) =
        if (candidate == null) null else findMostSpecificCategory(candidate.categories)?.code

    @JvmStatic
    fun getCategoryResource(spot: Spot?): CategoryResource? {
        // A null spot, or a spot with no categories, passes a null code on to
        // CategoryCode.fromCode.
        return CategoryCode.fromCode(getCategoryCode(spot))
    }

    /**
     * スポットのカテゴリリストから、一番細かい部類のカテゴリを算出して返す.
     *
     * @param categories スポットのカテゴリリスト.
     * @return カテゴリリスト中で最も細かい部類.見つからなければnull.複数見つかった場合は先着順.
     */
    @JvmStatic
    fun findMostSpecificCategory(categories: ArrayList<Category>?): Category? {
        // A null or empty list returns null before the loop runs.
        if (categories.isNullOrEmpty()) return null

        var mostSpecificCategory: Category? = null
        // Starting from an empty string, the first category with a non-empty code wins the first
        // comparison. The strict less-than keeps the earlier entry on ties, so codes "08", "0803",
        // "0804" yield "0803". If every code is empty, the result is null.
        var mostSpecificCode = ""

        for (category in categories) {
            if (mostSpecificCode.length < category.code.length) {
                mostSpecificCategory = category
                mostSpecificCode = category.code
            }
        }

        return mostSpecificCategory
    }

    /**
     * リストなカテゴリから最も詳細なカテゴリーの名前を取る。
     * リストがnullの場合にnullを返す。
     *
     * @param spot スポット
     * @return 最も詳細なカテゴリの名前
     */
    @JvmStatic
    fun getCategoryName(spot: Spot?): String? {
        if (spot != null && spot.categories != null) {
            findMostSpecificCategory(spot.categories)?.let {
                return it.name
            }
        }
        return null
    }

    /**
     * 提供元が混在する場合に,優先度の一番高いSpotDetailを選択する.
     *
     * DataProviderに優先度の設定がある.
     *
     * @param details 詳細をProviderごとに持つことができるSpotDetailのリスト
     * @return 優先度の一番高いSpotDetail
     */
    @JvmStatic
    fun pickPreferredDetail(details: ArrayList<SpotDetail>?): SpotDetail? {
        var preferred: SpotDetail? = null
        // A lower priority number is preferred, so the search starts at the largest Int.
        var lowestPriority = Int.MAX_VALUE

        if (details != null && !details.isEmpty()) {
            // The first detail is the default, so a list whose entries all lack a provider returns
            // details[0]. On ties the earliest entry is kept: priorities 3, 1, 1 pick the second
            // entry.
            preferred = details[0]
            for (detail in details) {
                val provider = detail.provider

                if (provider != null) {
                    val dataProvider = DataProvider.fromProviderId(provider.id)
                    val priority = dataProvider.priority

                    if (priority < lowestPriority) {
                        preferred = detail
                        lowestPriority = priority
                    }
                }
            }
        }
        return preferred
    }

    fun getDisplayCategoryName(context: Context, data: IAdditionalData): String {
        val ret = when(data) {
            is AdditionalSpotData -> {
                // A registered my-spot wins over category data and shows its folder name, or "未分類"
                // when it has no folder.
                if (data.mySpot.data != null) {
                    val folderName: String? = data.mySpot.myFolder?.folderName
                    folderName ?: "未分類"
                } else {
                    val spot = data.spot.data
                    // If the spot has no category name, the name is taken from the stored
                    // categoryCode.
                    getCategoryName(spot) ?: CategoryCode.nameForCode(context, data.categoryCode)
                }
            }
            is AdditionalPointData -> {
                if (data.mySpot.data != null) {
                    val folderName = data.mySpot.myFolder?.folderName
                    if (folderName != null) folderName else "未分類"
                } else {
                    // With an empty nodeId the point's description is shown; any node gets the
                    // fixed header string.
                    if (data.nodeId.isEmpty()) data.description else context.getString(R.string.spot_detail_header_category_when_node)
                }
            }
            else -> ""
        }
        return ret
    }
}
