package com.obsavia.appstore

/** An APK download; ApkDownloadManager updates status, progress and localUri as it goes. */
class DownloadTask(
    val url: String,
    val fileName: String,
    val filePath: String,
    val versionName: String,
    val platform: String,
    var status: DownloadStatus = DownloadStatus.PENDING,
    var progress: Int = 0,
    var localUri: String? = null,
)
