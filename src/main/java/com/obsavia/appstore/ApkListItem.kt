package com.obsavia.appstore

/** A platform's newest APK as the store server lists it. */
class ApkListItem(
    val id: String,
    val name: String,
    val versionName: String,
    val downloadUrl: String?,
    val exists: Boolean,
    val sizeFormatted: String,
    val changelog: String?,
)
