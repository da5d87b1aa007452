package app.quamerio

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.local.navitimetruck.R
import com.sysazo.util.BitmapUtils
import org.apache.commons.io.FileUtils
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * トラック画像のキャッシュとファイル
 */
object QuameRioCache {

    /**
     * Keyed by userCarId. putBitmap replaces any earlier entry, and nothing here ties the cache to the
     * files on disk.
     */
    private val bitmapCache: HashMap<Int, Bitmap> = HashMap()

    @JvmStatic
    fun putBitmap(userCarId: Int, image: Bitmap) {
        bitmapCache[userCarId] = image
    }

    @JvmStatic
    fun clearBitmaps() {
        bitmapCache.clear()
    }

    /**
     * ユーザーIDに対応したトラックイメージファイルを削除する
     */
    @JvmStatic
    fun deleteQuameRio(context: Context, userCarId: Int): Boolean {
        // The path must match loadQuameRio. deleteQuietly returns false instead of throwing when the
        // file is missing.
        val path = "${context.filesDir.path}/truck_image_$userCarId"
        return FileUtils.deleteQuietly(File(path))
    }

    /**
     * ユーザーIDに対応したマイトラックイメージファイルを削除する
     */
    @JvmStatic
    fun deleteMyQuameRio(context: Context, userCarId: Int): Boolean {
        val path = "${context.filesDir.path}/my_truck_image_$userCarId"
        return FileUtils.deleteQuietly(File(path))
    }

    /**
     * 旧トラック画像が残っているか否かを判定する
     *
     * - carImagePathを持つ車両のトラック画像は削除して対象外とする
     * - 旧デフォルト画像と同じトラック画像は削除して対象外とする
     */
    @JvmStatic
    fun hasLegacyTruckImages(context: Context): Boolean {
        // ユーザーデータベースからトラック一覧を取得して同IDファイルの存在を確認する
        val myTrucks = UserDataDBAccessor.getInstance(context).trucks

        // Cars without a decodable image are skipped. Earlier cars may already have had their files
        // deleted when true is returned for the first remaining legacy image.
        myTrucks.forEach { car ->
            val file = loadQuameRio(context, car.userCarId)
            file ?: return@forEach

            // carImagePathを持っている場合はトラック画像を削除する
            if (car.carImagePath != null) {
                deleteQuameRio(context, car.userCarId)
                return@forEach
            }

            // 古い環境で初期表示だった画像を持っている際も削除する
            if (isDefaultQuameRio(context, file)) {
                deleteQuameRio(context, car.userCarId)
                return@forEach
            }

            return true
        }
        return false
    }

    /**
     * 古いデフォルト画像かどうかを判定する
     * デフォルト画像は容量が常に固定とみなせるので、それで判定する
     */
    private fun isDefaultQuameRio(context: Context, bitmap: Bitmap): Boolean {
        val byteArrayOutputStream = ByteArrayOutputStream()

        // Both images are re-encoded as PNG at quality 100, and only the byte counts are compared.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        val fileByteArray = byteArrayOutputStream.toByteArray()

        // Reset so the next toByteArray holds only the reference image's bytes.
        byteArrayOutputStream.reset()

        // The reference image is stored in its own file on the first call, and later calls reuse that
        // file.
        val defaultPath = "${context.filesDir.path}/old_default_truck_image"
        if (BitmapFactory.decodeFile(defaultPath) == null) {
            val defaultImage =
                BitmapFactory.decodeResource(context.resources, R.drawable.vehicle_register_default_truck_image_old)

            BitmapUtils.saveBitmap(Bitmap.CompressFormat.JPEG, defaultImage, defaultPath)
        }

        val defaultBitmap = BitmapFactory.decodeFile(defaultPath)
        defaultBitmap?.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)

        val defaultByteArray = byteArrayOutputStream.toByteArray()

        return fileByteArray.size == defaultByteArray.size
    }

    /**
     * 指定されたユーザーIDに対応したトラック画像を読み込む
     */
    @JvmStatic
    fun loadQuameRio(context: Context, userCarId: Int): Bitmap? {
        val path = "${context.filesDir.path}/truck_image_$userCarId"
        return BitmapFactory.decodeFile(path)
    }

    /**
     * 指定されたユーザーIDに対応したマイトラック画像を読み込む
     */
    @JvmStatic
    fun loadMyQuameRio(context: Context, userCarId: Int): Bitmap? {
        val path = "${context.filesDir.path}/my_truck_image_$userCarId"
        return BitmapFactory.decodeFile(path)
    }

    @JvmStatic
    fun getBitmap(userCarId: Int): Bitmap? {
        return bitmapCache[userCarId]
    }

    /**
     * マイトラック画像を保存する
     * @return 保存結果
     */
    @JvmStatic
    fun saveMyQuameRio(context: Context, bitmap: Bitmap, userCarId: Int): Boolean {
        // Writes to the same path that loadMyQuameRio reads.
        return BitmapUtils.saveBitmap(
            Bitmap.CompressFormat.JPEG,
            bitmap,
            "${context.filesDir.path}/my_truck_image_$userCarId"
        )
    }
}
