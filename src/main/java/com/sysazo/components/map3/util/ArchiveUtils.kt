package com.sysazo.components.map3.util

import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.zip.ZipInputStream

/**
 * Reads entries of a zip archive held in memory.
 */
object ArchiveUtils {

    /**
     * @return the bytes of the entry named [fileName], or null when the archive is null, unreadable
     * or has no such entry
     */
    @JvmStatic
    fun extractFile(archive: ByteArray?, fileName: String): ByteArray? {
        var found: ByteArray? = null
        forEachFile(archive) { name, bytes ->
            if (name == fileName) {
                found = bytes
                true
            } else {
                false
            }
        }
        return found
    }

    /** Takes the file entries of an archive one by one; returns false to stop reading. */
    fun interface PartListener {
        fun onPartCompletion(fileName: String, partBytes: ByteArray): Boolean
    }

    /**
     * Hands each file entry (name, bytes) to [action] in archive order; [action] returns true to
     * stop. Directories are skipped; a null or unreadable archive calls nothing.
     */
    @JvmStatic
    fun forEachFile(archive: ByteArray?, action: (String, ByteArray) -> Boolean) {
        unzipParts(archive) { name, bytes -> !action(name, bytes) }
    }

    /**
     * Hands each file entry to [listener] until it returns false.
     *
     * @return false when the archive is null or cannot be read to its end
     */
    @JvmStatic
    fun unzipParts(archive: ByteArray?, listener: PartListener): Boolean {
        if (archive == null) return false
        try {
            ZipInputStream(ByteArrayInputStream(archive)).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    if (!entry.isDirectory && !listener.onPartCompletion(entry.name, zip.readBytes())) {
                        return true
                    }
                    entry = zip.nextEntry
                }
            }
        } catch (e: IOException) {
            return false
        }
        return true
    }
}
