package com.obsavia.appstore

/** One version of a platform's APK, from the store server's version history. */
class VersionHistoryItem(
    val versionName: String,
    val filename: String,
    val downloadUrl: String?,
    val releaseDate: String?,
    val sizeFormatted: String,
    val changelog: String?,
    val exists: Boolean,
) {
    /** MainActivity sets it on the newest version; VersionHistoryAdapter reads it as isLatest(). */
    @get:JvmName("isLatest")
    var latest: Boolean = false
}
