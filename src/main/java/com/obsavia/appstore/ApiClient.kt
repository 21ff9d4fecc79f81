/*
 * Fetches JSON arrays from the store server and turns each element into an item. Both public calls
 * go through fetch. It runs the request on the IO dispatcher, rejects any status other than 200,
 * reads the body as an array and maps each object with the caller's parser. Any exception inside
 * it comes back as a failed Result and is not thrown.
 */
package com.obsavia.appstore

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The store server's JSON API: GET /api/apks lists each platform's newest APK, GET
 * /api/versions/<platform> a platform's versions, newest first.
 */
class ApiClient private constructor(private val baseUrl: String) {

    suspend fun getApkList(): Result<List<ApkListItem>> = fetch("/api/apks") {
        ApkListItem(
            id = it.getString("id"),
            name = it.getString("name"),
            versionName = it.getString("versionName"),
            downloadUrl = it.optText("downloadUrl"),
            exists = it.getBoolean("exists"),
            sizeFormatted = it.getString("sizeFormatted"),
            changelog = it.optText("changelog"),
        )
    }

    suspend fun getVersionHistory(platform: String): Result<List<VersionHistoryItem>> =
        fetch("/api/versions/" + URLEncoder.encode(platform, "UTF-8")) {
            VersionHistoryItem(
                versionName = it.getString("versionName"),
                filename = it.getString("filename"),
                downloadUrl = it.optText("downloadUrl"),
                releaseDate = it.optText("releaseDate"),
                sizeFormatted = it.getString("sizeFormatted"),
                changelog = it.optText("changelog"),
                exists = it.getBoolean("exists"),
            )
        }

    /**
     * Missing required keys, a body that is not a JSON array, HTTP errors and timeouts all end as
     * Result.failure, and one element that fails to parse fails the whole list.
     */
    private suspend fun <T> fetch(path: String, parse: (JSONObject) -> T): Result<List<T>> =
        withContext(Dispatchers.IO) {
            runCatching {
                val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
                connection.connectTimeout = 10_000
                connection.readTimeout = 15_000
                try {
                    // Reading responseCode sends the request. Other 2xx codes count as failure
                    // too, with a message such as "HTTP 503 Service Unavailable".
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                        throw IOException("HTTP ${connection.responseCode} ${connection.responseMessage}")
                    }
                    // The whole body is read as text before parsing, so an HTML page fails here
                    // with a JSON error that quotes it.
                    val array = JSONArray(connection.inputStream.bufferedReader().use { it.readText() })
                    List(array.length()) { parse(array.getJSONObject(it)) }
                } finally {
                    connection.disconnect()
                }
            }
        }

    private fun JSONObject.optText(name: String): String? = if (isNull(name)) null else getString(name)

    companion object {
        private var instance: ApiClient? = null

        /** The client of serverUrl: the same one while the address stays, a new one when it changes. */
        @Synchronized
        fun getInstance(serverUrl: String): ApiClient =
            instance?.takeIf { it.baseUrl == serverUrl } ?: ApiClient(serverUrl).also { instance = it }
    }
}
