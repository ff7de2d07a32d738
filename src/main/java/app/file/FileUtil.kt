package app.file

import java.io.File
import java.io.FileInputStream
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
                // sign.
                val md5 = BigInteger(1, digest.digest()).toString(16)
                return md5.uppercase()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }
    }
}
