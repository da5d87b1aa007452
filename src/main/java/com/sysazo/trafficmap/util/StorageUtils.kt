/*
 * Deletes and checks stored traffic map data, and reads text files from whichever storage a
 * StoragePathBuilder points at. disableAllData removes the three MAP_DATA_PATH_BASE directories,
 * then the database contents, then the downloaded data, so it covers everything
 * disableDownloadedData does and more. hasAnyData returns true as soon as any one of its three
 * checks finds data.
 */
package com.sysazo.trafficmap.util

import android.content.Context

import com.sysazo.trafficmap.TrafficMapProperty
import com.sysazo.trafficmap.database.DatabaseAccessor
import com.sysazo.trafficmap.param.TrafficMapParamManager
import com.sysazo.trafficmap.service.InitializeStateManager

/**
 * ストレージに関するユーティリティクラスです。
 */
@Deprecated("未使用のメソッドです。")
object StorageUtils {

    /**
     * 地図で使用する全てのデータを無効化します。
     */
    @JvmStatic
    fun disableAllData(context: Context?) {
        run {
            TrafficMapProperty.MAP_DATA_PATH_BASE.configPathBuilder.buildPath(context)
                .let { path -> ResourceUtils.deleteFile(null, path) }
            TrafficMapProperty.MAP_DATA_PATH_BASE.imagePathBuilder.buildPath(context)
                .let { path -> ResourceUtils.deleteFile(null, path) }
            TrafficMapProperty.MAP_DATA_PATH_BASE.drawPathBuilder.buildPath(context)
                .let { path -> ResourceUtils.deleteFile(null, path) }
        }
        DatabaseAccessor.deleteAll(context)
        disableDownloadedData(context)
    }

    /**
     * ダウンロードにより取得されたデータを無効化します。
     */
    @JvmStatic
    fun disableDownloadedData(context: Context?) {
        // Only the "deformation_arc" directory under the download path is removed.
        TrafficMapProperty.DATA_PATH_DL.buildPath(context, "deformation_arc")
            .let { dir -> ResourceUtils.deleteFile(null, dir) }
    }

    /**
     * データを所持している場合にtrueを返します。
     */
    @JvmStatic
    fun hasAnyData(context: Context?, paramMgr: TrafficMapParamManager): Boolean {
        // Checks run in order and stop at the first hit, so the database is queried only when the
        // parameter manager is not enabled, and the init status only when no shapes are stored.
        if (paramMgr.isEnable) return true
        if (DatabaseAccessor.getShapeCount(context) > 0) return true
        return InitializeStateManager.getStatus(context) != InitializeStateManager.DataCompositionStatus.NONE
    }

    /**
     * パスビルダを元にファイルを取得し、ファイル内文字列を返却します。
     */
    @JvmStatic
    fun readFileText(context: Context?, relativePath: String?, pathBuilder: StoragePathBuilder): String {
        val filePath = pathBuilder.buildPath(context, relativePath)
        // The when is an expression over every StorageType, so adding a type will not compile
        // until it is handled here.
        return when (pathBuilder.storageType) {
            StoragePathBuilder.StorageType.APPLICATION,
            StoragePathBuilder.StorageType.EXTERNAL -> ResourceUtils.readTextFile(null, filePath)
            // Assets are read from a stream opened through the context rather than from a file
            // path.
            StoragePathBuilder.StorageType.ASSETS -> {
                val inputStream = ResourceUtils.openAssets(context, filePath)
                ResourceUtils.readTextFile(inputStream)
            }
        }
    }

}
