/*
 * Caches a three-times enlarged guide-point icon chosen by an integer key. update takes the key
 * from the point's angle (long range) or, failing that, from its cost value (short range). It
 * keeps the current bitmap while the key is unchanged, and otherwise recycles it and loads the
 * image for the new key. clear and update both recycle bitmap, so a bitmap read earlier must not
 * be used after either call.
 */
package g9

import android.graphics.Bitmap
import app.guidance.GuidePointInfo

class GuidePointImageHolder {
    companion object

    var bitmap: Bitmap? = null
        private set

    private var lastKey = -1

    /**
     * 近距離用の地点情報取得(交差点コスト値)
     */
    private fun selectShortRangeValue(guidePoint: GuidePointInfo): Int? {
        //高速道路は対象としない
        if (guidePoint.isHighway) {
            return null
        }
        if (guidePoint.kind > 400) {
            return null
        }
        return guidePoint.costValue.takeIf { it > 0 }
    }

    /**
     * 遠距離用の地点情報取得(角度)
     */
    private fun selectLongRangeValue(guidePoint: GuidePointInfo): Int? {
        //高速道路とそれ以外で閾値を変える
        val target = when (guidePoint.isHighway) {
            true -> 1000
            else -> 200
        }
        if (guidePoint.kind > target) {
            return null
        }
        return guidePoint.angle.takeIf { it > 0 }
    }

    fun clear() {
        lastKey = -1
        bitmap?.recycle()
        bitmap = null
    }

    /**
     * 地点情報の更新
     */
    fun update(guidePoint: GuidePointInfo?) {
        //地点が存在しない場合はキャッシュ情報をクリア
        if (guidePoint == null) {
            clear()
            return
        }
        //地点アイコンキー
        val key = selectLongRangeValue(guidePoint) ?: selectShortRangeValue(guidePoint)
        // For example, a non-highway point with kind 150, angle 0 and cost 7 gets no long-range
        // key because its angle is 0, and so gets key 7.
        if (key != null && lastKey == key) {
            return
        }
        //前のキャッシュ情報をクリア
        clear()
        if (key == null) {
            return
        }
        //地点アイコンの取得
        lastKey = key
        guidePoint.getGuideImage(key)?.let {
            val newWidth = it.width * 3
            val newHeight = it.height * 3
            // 3倍に拡大
            bitmap = Bitmap.createScaledBitmap(it, newWidth, newHeight, true)
        }
    }
}
