package ai.meldavex.util

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream

/** Extracts a downloaded zip archive into a directory. */
internal class Unzipper(private val zipPath: String, private val destinationPath: String) {
    fun unzip(): Boolean {
        return try {
            ZipInputStream(FileInputStream(zipPath)).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    val file = File(destinationPath, entry.name)
                    // Rejects an entry whose name, for example one with "..", resolves outside the
                    // destination. The whole unzip then returns false.
                    if (!file.canonicalFile.toPath().startsWith(File(destinationPath).canonicalFile.toPath())) {
                        throw IOException("Entry is outside the destination directory")
                    }
                    if (entry.isDirectory) {
                        file.mkdirs()
                    } else {
                        file.parentFile?.mkdirs()
                        // copyTo stops at the end of the current entry.
                        FileOutputStream(file).use { zip.copyTo(it) }
                    }
                    entry = zip.nextEntry
                }
            }
            true
        } catch (e: IOException) {
            // Files written before the failure stay on disk.
            false
        }
    }

    companion object {
        /** Replaces every character that is not a letter, digit, dot, dash or underscore. */
        fun getSafeFileName(name: String): String = name.replace(Regex("[^A-Za-z0-9._-]"), "_")
    }
}
