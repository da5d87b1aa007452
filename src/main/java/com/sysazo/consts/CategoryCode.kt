/*
 * Resolves spot category codes and tag strings to CategoryResource values and their display names.
 * fromCode walks a nested map tree, reading 2, 2, 3 and then 3 characters of the code per level,
 * and keeps the deepest value found, falling back to a map's "default" entry. fromTag is a flat
 * exact-match lookup in codeMap. The name functions build on these two and read the resource's
 * string. All maps are filled once when the object initializes and are only read after that.
 */
package com.sysazo.consts

import android.content.Context
import android.content.res.Resources

/**
 * カテゴリコード、およびスポットカテゴリタグ変換のための定数
 */
@Suppress("MemberVisibilityCanBePrivate")
object CategoryCode {

    /** 道路カテゴリリスト */
    private val roadCategories = object : ArrayList<CategoryResource>() {
        init {
            // Holds the same four values that isRoadCategory compares against.
            add(CategoryResource.HIGHWAY)
            add(CategoryResource.SAPA)
            add(CategoryResource.SA)
            add(CategoryResource.PA)
        }
    } as ArrayList<CategoryResource>


    /** スポットのカテゴリ・サブカテゴリ階層 */
    enum class Level(val digit: Int) {
        // digit is the cumulative code length up to that level; for example, SMALL is 7 because 2
        // + 2 + 3.
        LARGE(2), // 大カテゴリ
        MIDDLE(4), // 中カテゴリ
        SMALL(7), // 小カテゴリ
        DETAIL(10) // 詳細カテゴリ
    }

    /** 階層ごとに読むコードの桁数 (Level の digit の差) */
    private enum class CategoryLevel(val codeDigit: Int) {
        /**
         * fromCode reads these in declaration order, and each codeDigit is the difference between
         * consecutive Level digits.
         */
        LARGE(2),
        MIDDLE(2),
        SMALL(3),
        DETAIL(3)
    }

    /** タグからアイコンへのマップ */
    private val codeMap = HashMap<String, CategoryResource>().also {
        // Keys must match the whole tag; fromTag does no prefix matching.
        it.put("000045", CategoryResource.SHOWER)
        it.put("000039", CategoryResource.SLEEP)
        it.put("000047", CategoryResource.ADBLUE)
        it.put("000048", CategoryResource.GOURMET)
        it.put("000043", CategoryResource.ROADSTATION)
        it.put("000044", CategoryResource.SAPA2)
        it.put("000086", CategoryResource.GASSTATION)
        it.put("000049", CategoryResource.CONVENI)
        it.put("000042", CategoryResource.TRUCK_STATION)
    }

    /** カテゴリのツリー(木) */
    private val categoryTree: Map<String, Any> = object : HashMap<String, Any>() {
        init {
            // Leaves are CategoryResource values and inner nodes are HashMaps keyed by the next
            // slice of the code; an entry that holds a resource ends the walk at that level.
            put("default", CategoryResource.UNKNOWN)

            // 大：レジャー
            put("01", CategoryResource.PLAY)

            // 大：ショッピング
            put("02", object : HashMap<String, Any>() {
                init {
                    put("default", CategoryResource.SHOPPING) // 中：デフォルト
                    // 中：コンビニ
                    put("01", object : HashMap<String, Any>() {
                        init {
                            put("001", CategoryResource.CONVENI) // 小 コンビニ
                        }
                    })
                }
            })

            // 大：グルメ
            put("03", CategoryResource.GOURMET)

            // 大：ファッション
            put("04", CategoryResource.FASHION)

            // 大：ライフスタイル
            put("05", CategoryResource.LIFE)

            // 大：宿泊施設
            put("06", object : HashMap<String, Any>() {
                init {
                    put("default", CategoryResource.STAY) // 中：デフォルト

                    // Middle codes 04 and 06 share SPA, and any other middle code under 06 keeps
                    // the STAY default.
                    val spa = CategoryResource.SPA
                    put("04", spa)
                    put("06", spa)
                }
            })

            // 大：観光地
            put("07", object : HashMap<String, Any>() {
                init {
                    put("default", CategoryResource.TRIP) // 中：デフォルト
                    // 中：ネイチャー
                    put("06", CategoryResource.NATURE)
                }
            })

            // 大：交通
            put("08", object : HashMap<String, Any>() {
                init {
                    put("default", CategoryResource.TRAFFIC) // 中：デフォルト
                    // 中：ガソリンスタンド
                    put("01", object : HashMap<String, Any>() {
                        init {
                            put("001", CategoryResource.GASSTATION)
                        }
                    })
                    // 中：駅
                    put("02", object : HashMap<String, Any>() {
                        init {
                            put("001", CategoryResource.STATION)
                        }
                    })
                    // 中：高速道路
                    put("03", CategoryResource.HIGHWAY)
                    // 中：サービスエリア・パーキングエリア
                    put("04", object : HashMap<String, Any>() {
                        // This map has no "default", so the code "0804002" keeps TRAFFIC from
                        // level 08, then resolves "002" to SA; "0804004" finds no key and stays
                        // TRAFFIC.
                        init {
                            put("001", CategoryResource.SAPA)
                            put("002", CategoryResource.SA)
                            put("003", CategoryResource.PA)
                            put("005", CategoryResource.ROADSTATION)
                        }
                    })
                    // 中：駐車場
                    put("05", object : HashMap<String, Any>() {
                        init {
                            put("001", CategoryResource.PARKING)
                        }
                    })
                }
            })
        }
    }

    /**
     * カテゴリコードからCategoryResourceを取得する
     */
    @JvmStatic
    fun fromCode(code: String?): CategoryResource {
        // Null or empty codes skip the walk entirely.
        if (code == null || code.isEmpty()) {
            return CategoryResource.UNKNOWN
        }

        // 現在のノードに対応するマップ値
        var current: CategoryResource? = CategoryResource.UNKNOWN

        var map = categoryTree

        // 現在文字列
        var curString = code ?: ""

        // firstOrNull is used only as a loop that can stop early: returning true ends the walk,
        // and its result is discarded.
        CategoryLevel.values()
                .firstOrNull {
                    // チェックする文字数が足りない
                    if (curString.length < it.codeDigit) {
                        // A code that is too short ends with the last value resolved; for "081",
                        // level 08 sets TRAFFIC, and then "1" is shorter than 2 characters.
                        return@firstOrNull true
                    }

                    val digitCode = curString.substring(0, it.codeDigit)
                    // A leaf, an inner map or no entry at all are the three cases, and a missing
                    // key stops the walk with the current fallback.
                    when (val v = map[digitCode]) {
                        is CategoryResource -> {
                            // For example, "0312345" resolves to GOURMET at the first level, and
                            // the rest of the code is ignored.
                            current = v as CategoryResource
                            return@firstOrNull true // ツリーの行き止まりに到達 = カテゴリ確定
                        }
                        is HashMap<*, *> -> {
                            // Entering a map moves the fallback to its default, so a later miss
                            // keeps the deeper value; "0299" gives SHOPPING.
                            @Suppress("UNCHECKED_CAST")
                            map = v as Map<String, Any>

                            if (map.containsKey("default")) {
                                current = map["default"] as CategoryResource?
                            }

                            // 次のノードへ
                            curString = curString.substring(it.codeDigit)
                        }
                        else -> return@firstOrNull true
                    }

                    // Returning false continues with the next level, using the shortened string.
                    false
                }

        return current ?: CategoryResource.UNKNOWN
    }

    /**
     * タグからCategoryResourceを取得する
     */
    @JvmStatic
    fun fromTag(tag: String): CategoryResource {
        return codeMap[tag] ?: CategoryResource.UNKNOWN
    }

    /**
     * カテゴリコードからカテゴリ名の取得
     */
    fun nameForCode(context: Context, cateCode: String): String {
        // UNKNOWN or a missing string resource both yield an empty string.
        val category = fromCode(cateCode)
        if (category != CategoryResource.UNKNOWN) {
            try {
                return context.resources.getString(category.nameResId)
            } catch (e: Resources.NotFoundException) {
            }
        }
        return ""
    }

    /**
     * タグからカテゴリ名の取得
     */
    fun nameForTag(context: Context, tag: String): String {
        // Same fallback to an empty string as nameForCode, but this looks the tag up in codeMap.
        val category = fromTag(tag)
        if (category != CategoryResource.UNKNOWN) {
            try {
                return context.resources.getString(category.nameResId)
            } catch (e: Resources.NotFoundException) {
            }
        }
        return ""
    }

    /**
     * SA・PA カテゴリかどうかの判定
     */
    fun isSapa(category: CategoryResource): Boolean {
        // Only the three service and parking area values count; HIGHWAY, ROADSTATION and SAPA2 do
        // not.
        return category == CategoryResource.SAPA || category == CategoryResource.SA ||
                category == CategoryResource.PA
    }

    /**
     * 道路カテゴリかどうかの判定
     */
    fun isRoadCategory(category: CategoryResource): Boolean {
        // Adds HIGHWAY to the values that isSapa checks.
        return category == CategoryResource.SAPA || category == CategoryResource.SA ||
                category == CategoryResource.PA || category == CategoryResource.HIGHWAY
    }
}
