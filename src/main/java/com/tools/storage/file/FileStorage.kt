/*
 * Creates DiskStorage instances for a context, named default or by a caller-given uuid. Both
 * public methods go through the private overload, which builds a new DiskStorage on each call
 * without caching.
 */
package com.tools.storage.file

import android.content.Context
import com.tools.storage.file.core.DiskStorage

object FileStorage {
    fun createStorageInstance(context: Context): DiskStorage {
        return createStorageInstance(context, "default")
    }

    fun createStorageInstancebyUuid(context: Context, uuid: String): DiskStorage {
        return createStorageInstance(context, uuid)
    }

    private fun createStorageInstance(context: Context, storageName: String): DiskStorage {
        return DiskStorage(context, storageName)
    }
}
