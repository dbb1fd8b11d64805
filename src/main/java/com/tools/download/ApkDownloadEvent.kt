package com.tools.download

/**
 * Published when the APK of [downloadUrl] is on disk and can be installed.
 */
class ApkDownloadEvent(val downloadUrl: String?)
