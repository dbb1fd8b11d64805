/*
 * Returns false for directories, for missing files and for empty files alike.
 */
package com.tools.file

import java.io.File

object FileUtils {
    /** Whether [file] is a file that holds data. */
    fun checkFile(file: File): Boolean {
        return file.isFile && file.length() > 0
    }
}
