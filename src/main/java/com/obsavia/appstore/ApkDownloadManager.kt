/*
 * Hands APK downloads to the system DownloadManager and reports their state through three optional
 * callbacks. download enqueues a request and files the returned id with its task in tasks. A
 * main-thread poll reads each tracked id's status and bytes every 500 ms and stops once tasks is
 * empty. The completion broadcast removes the task, marks it completed or failed, and calls
 * onComplete or onFailed. The receiver is registered when the object is built, so destroy has to
 * be called to unregister it.
 */
package com.obsavia.appstore

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper

/**
 * Downloads APKs into the public Downloads folder through Android's DownloadManager, follows their
 * progress and hears their completion.
 */
class ApkDownloadManager(private val context: Context) {

    private val systemManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    /**
     * Maps download id to task. A task stays here from enqueue until its completion broadcast or
     * destroy, and the poll reschedules itself only while this map is non-empty.
     */
    private val tasks = mutableMapOf<Long, DownloadTask>()
    private val handler = Handler(Looper.getMainLooper())
    private var onProgressUpdate: ((DownloadTask) -> Unit)? = null
    private var onComplete: ((DownloadTask) -> Unit)? = null
    private var onFailed: ((DownloadTask, String) -> Unit)? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            // Broadcasts for ids not in tasks, such as other apps' downloads, are ignored.
            // Removing first means a repeated broadcast for the same id is handled once.
            val task = tasks.remove(id) ?: return
            var reason = 0
            // If the query gives no cursor or no row, reason stays 0 and the task is reported as
            // failed with code 0.
            systemManager.query(DownloadManager.Query().setFilterById(id))?.use { cursor ->
                if (!cursor.moveToFirst()) return@use
                if (cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    task.status = DownloadStatus.COMPLETED
                    task.progress = 100
                    // The download's content URI, which the installer may read; Android 7+ refuses file:// URIs.
                    task.localUri = systemManager.getUriForDownloadedFile(id)?.toString()
                    onComplete?.invoke(task)
                    // Because use is inline, this return leaves onReceive itself, so the failure
                    // steps below are skipped.
                    return
                }
                reason = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON))
            }
            task.status = DownloadStatus.FAILED
            onFailed?.invoke(task, "错误码 $reason")
        }
    }

    private val progressPoll = object : Runnable {
        override fun run() {
            for ((id, task) in tasks) {
                systemManager.query(DownloadManager.Query().setFilterById(id))?.use { cursor ->
                    if (!cursor.moveToFirst()) return@use
                    val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                    val soFar = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                    val total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                    if (status == DownloadManager.STATUS_RUNNING) task.status = DownloadStatus.DOWNLOADING
                    // Multiplying as Long before dividing keeps the percentage exact: 50 of 200
                    // bytes gives 5000 / 200 = 25. A total of 0 or less means the size is not
                    // known yet, and progress keeps its last value.
                    if (total > 0) task.progress = (soFar * 100 / total).toInt()
                    onProgressUpdate?.invoke(task)
                }
            }
            if (tasks.isNotEmpty()) handler.postDelayed(this, POLL_MILLIS)
        }
    }

    init {
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApiCompat.registerReceiver(context, receiver, filter)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }

    fun download(task: DownloadTask) {
        val request = DownloadManager.Request(Uri.parse(task.url))
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, task.fileName)
            .setMimeType("application/vnd.android.package-archive")
            .setTitle(task.fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        tasks[systemManager.enqueue(request)] = task
        // Removing before posting keeps a single poll loop even when several downloads start one
        // after another.
        handler.removeCallbacks(progressPoll)
        handler.post(progressPoll)
    }

    fun setOnProgressUpdate(listener: (DownloadTask) -> Unit) {
        onProgressUpdate = listener
    }

    fun setOnComplete(listener: (DownloadTask) -> Unit) {
        onComplete = listener
    }

    fun setOnFailed(listener: (DownloadTask, String) -> Unit) {
        onFailed = listener
    }

    fun destroy() {
        // Once unregistered, completions of downloads still running are no longer heard, and
        // clearing tasks drops them.
        context.unregisterReceiver(receiver)
        handler.removeCallbacks(progressPoll)
        tasks.clear()
    }

    private companion object {
        const val POLL_MILLIS = 500L
    }
}
