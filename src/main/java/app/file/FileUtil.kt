package app.file

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.elreno.cloud.CloudApplication
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.math.BigInteger
import java.security.MessageDigest

class FileUtil {

    companion object {
        fun createDirectory(path: String) {
            val dir = File(path)
            if (!dir.exists()) {
                dir.mkdirs()
            }
        }

        /**
         * Returns the uppercase hex MD5 of the file's contents, or an empty string if opening,
         * reading or hashing throws.
         */
        fun md5(file: File): String {
            try {
                val buffer = ByteArray(1024)
                val digest = MessageDigest.getInstance("MD5")
                val inputStream = FileInputStream(file)
                var numRead = 0
                while (numRead != -1) {
                    numRead = inputStream.read(buffer)
                    if (numRead > 0) {
                        digest.update(buffer, 0, numRead)
                    }
                }
                inputStream.close()
                // Signum 1 reads the digest as a non-negative number, so the hex has no minus
                // sign. Leading zeros are kept: the hex is always 32 characters.
                val md5 = BigInteger(1, digest.digest()).toString(16).padStart(32, '0')
                return md5.uppercase()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        /**
         * The app's cache directory.
         */
        fun getCacheDirPath(): String {
            return CloudApplication.getInstance().cacheDir.absolutePath
        }

        /**
         * Writes data to a file of that name in the cache directory, replacing it.
         */
        fun writeFile(name: String, data: ByteArray): File {
            val file = File(getCacheDirPath(), name)
            FileOutputStream(file).use { it.write(data) }
            return file
        }

        fun copyFile(src: File, destPath: String) {
            src.copyTo(File(destPath), true)
        }

        /**
         * A path that can be read as a file: the path of a file uri, or for a content uri a copy
         * of its content in the cache directory. Null when the content can't be read.
         */
        fun getFilePath(ctx: Context, uri: Uri): String? {
            if ("file" == uri.scheme) {
                return uri.path
            }
            var name = "picked_" + System.currentTimeMillis()
            ctx.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst() && !it.isNull(0)) {
                    name = File(it.getString(0)).name
                }
            }
            return try {
                val input = ctx.contentResolver.openInputStream(uri) ?: return null
                val file = File(getCacheDirPath(), name)
                input.use { inp -> FileOutputStream(file).use { inp.copyTo(it) } }
                file.absolutePath
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
