/*
 * Builds the per-account image cache folder as image/<accountUuid> inside the app's cache dir,
 * creates it on disk and returns it. mkdirs leaves a folder that already exists as it is.
 */
package framework.telegram.support.tools.file

import android.content.Context
import java.io.File

/**
 * The app's folders. Images are cached per account (the guest's when the UUID is empty), under the
 * cache folder that res/xml/file_paths.xml shares through the FileProvider.
 */
object DirManager {
    fun getImageCacheDir(context: Context, accountUuid: String): File {
        val dir = File(File(context.cacheDir, "image"), accountUuid)
        dir.mkdirs()
        return dir
    }
}
