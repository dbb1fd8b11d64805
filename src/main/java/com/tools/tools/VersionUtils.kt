package com.tools.tools

object VersionUtils {

    /**
     * Joins the dot-separated parts of a version name into a number, e.g. "1.2.3" -> 123.
     * Returns 0 if the name has fewer than three parts or isn't numeric.
     */
    fun getVersionName(versionName: String): Int {
        try {
            var version = ""
            if (versionName.contains(".")) {
                val versionArray = versionName.split(".")
                if (versionArray.size >= 3) {
                    versionArray.forEach { version += it }
                }
            }
            // Under three parts, version stays empty, so toInt throws and 0 is returned.
            return version.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }
    }
}
