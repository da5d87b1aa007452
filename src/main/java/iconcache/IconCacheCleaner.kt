package iconcache

import android.content.Context
import java.io.File

/**
 * Empties the cache of downloaded my-location icons (the directories MyLocationIconStore lists).
 */
class IconCacheCleaner(private val context: Context) {

    fun clear() {
        File(context.filesDir, ICON_DIRECTORY).deleteRecursively()
    }

    private companion object {
        const val ICON_DIRECTORY = "my_location_icon"
    }
}
