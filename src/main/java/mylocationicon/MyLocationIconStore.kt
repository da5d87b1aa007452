package mylocationicon

import android.content.Context
import java.io.File

/**
 * Downloaded my-location icons, one directory per icon id under the app's files directory.
 */
object MyLocationIconStore {

    private const val ICON_DIRECTORY = "my_location_icon"

    /** Ids of the icons downloaded so far, sorted by name; empty when none was downloaded. */
    fun listIds(context: Context): List<String> {
        val dir = File(context.filesDir, ICON_DIRECTORY)
        return dir.listFiles()?.filter { it.isDirectory }?.map { it.name }?.sorted() ?: emptyList()
    }
}
