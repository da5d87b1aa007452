package mylocationicon

import android.content.Context
import java.io.File

/**
 * Files of one downloaded my-location icon: the directory it was unpacked into (the same one
 * MyLocationIconStore lists) and the model names inside it, the success model under the icon id
 * and the failure model under the id's texture name.
 */
object MyLocationIconFiles {

    private const val ICON_DIRECTORY = "my_location_icon"
    private const val TEXTURE_SUFFIX = "_texture"

    /** Directory of the icon [id] under the app's files directory. */
    fun getDirectory(context: Context, id: String): String {
        return File(File(context.filesDir, ICON_DIRECTORY), id).path
    }

    /** Model name of the icon shown while GPS is received. */
    fun getFileName(id: String): String = id

    /** Model name of the icon shown while GPS is lost. */
    fun getTextureName(id: String): String = id + TEXTURE_SUFFIX
}
