package com.tools.storage.file.core

import android.content.Context

/**
 * The files of the app's own folder [name], one per storage name; nothing reads or writes through
 * it yet.
 */
class DiskStorage(val context: Context, val name: String)
