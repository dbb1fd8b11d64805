package com.obdavex.stub

import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.json.JSONObject

/**
 * The update check: the answer compares the client's appVer with the version this server
 * publishes, and the published APK is served for download.
 */
class VersionApi(private val server: StubServer) {
    /** The version published, and the oldest one still allowed, as the app counts them ("1.2.2" is 122). */
    var current = code(server.settings["version.name"])
    var minimum = code(server.settings["version.min"])
    var rate = server.settings["version.rate"].toInt()

    val apkName get() = "app-$current.apk"

    init {
        server.call("sys/checkVersion") { call ->
            val appVer = call.clientInfo.appVer
            val flag = when {
                appVer >= current -> 1
                appVer < minimum -> 3
                else -> 2
            }
            StubServer.Reply(result = JSONObject()
                .put("flag", flag)
                .put("title", server.settings["version.title"])
                .put("content", server.settings["version.content"])
                .put("url", server.httpUrl + "download/" + apkName)
                .put("version", current)
                .put("rate", rate))
        }
        server.files("download/", "application/vnd.android.package-archive") { name -> if (name == apkName) apk() else null }
    }

    /** A package named for the version, holding a note of it. */
    private fun apk(): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use {
            it.putNextEntry(ZipEntry("version.txt"))
            it.write("version $current\n".toByteArray())
            it.closeEntry()
        }
        return bytes.toByteArray()
    }

    companion object {
        /** The app's number for a version name: its parts joined ("1.2.2" is 122). */
        fun code(name: String): Int = name.replace(".", "").toInt()
    }
}
