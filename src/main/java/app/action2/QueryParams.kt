/*
 * Converts "key=value" strings into a map, storing an empty value for a key that has none and
 * letting later duplicates win.
 */
package app.action2

/**
 * クエリパラメータリスト文字列を解析する
 */
object QueryParams {

    /**
     * クエリをkey,valueセットに変換する
     */
    @JvmStatic
    fun parseParams(originalData: Array<out String>): Map<String, String> {
        val map = HashMap<String, String>()
        // action=value形式の文字列をkey,値というString配列に再格納する (末尾の空要素は除く)
        val convText = originalData.map { data -> data.split(Regex("=")).dropLastWhile { it.isEmpty() }.toTypedArray() }
        convText.forEach {
            try {
                map[it[0]] = it[1]
            } catch (e: ArrayIndexOutOfBoundsException) {
                map[it[0]] = ""
            }
        }
        return map
    }
}
