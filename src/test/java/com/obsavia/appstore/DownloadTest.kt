/*
 * Drives MainActivity's downloads against a local store server built from AppHost.storeFolder,
 * with Robolectric's shadow in place of the system DownloadManager. Each test starts the activity,
 * waits for the lists to load, then clicks a button or row. Where a download is enqueued, the test
 * plays the system through finish: it sets the request's status or byte counts, sends the
 * completion broadcast and idles the main looper so ApkDownloadManager's receiver and poll reach
 * the UI. Assertions read the enqueued requests, the status card's texts, toasts and the
 * activities started for installing.
 */
package com.obsavia.appstore

import android.app.DownloadManager
import android.content.Intent
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.obsavia.appstore.AppHost.awaitLoaded
import com.obsavia.appstore.AppHost.row
import com.obsavia.appstore.AppHost.url
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The system's DownloadManager is Robolectric's shadow: each test plays the system's part. */
@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    @get:Rule
    val temp = TemporaryFolder()

    private lateinit var server: HttpServer

    @Before
    fun serve() {
        // One folder stands for the shared storage, as on a device, where Downloads lies in it.
        val storage = temp.newFolder("storage").toPath()
        // Pointing the storage root and the public directory at one folder makes the destinations
        // built from downloadsFolder() match the ones the activity requests.
        ShadowEnvironment.setExternalStorageDirectory(storage)
        ShadowEnvironment.setExternalStoragePublicDirectory(storage)
        server = AppHost.serve(AppHost.storeFolder(temp.newFolder("store")))
    }

    @After
    fun stop() = server.stop(0)

    private fun start(tv: Boolean) = AppHost.launch(server.url(), tv).get().also { awaitLoaded(it) }

    private fun downloads(activity: MainActivity): ShadowDownloadManager =
        shadowOf(activity.getSystemService(DownloadManager::class.java))

    /** Ids count from 0 in each test. */
    private fun request(activity: MainActivity, id: Long) = shadowOf(downloads(activity).getRequest(id))

    /** The system ends download id with status, writing the file first when it succeeded. */
    private fun finish(activity: MainActivity, id: Long, status: Int) {
        val request = request(activity, id)
        // The file is written only on success, so later install steps find a file where the
        // request put it.
        if (status == DownloadManager.STATUS_SUCCESSFUL) File(request.destination.path!!).writeBytes(ByteArray(10))
        request.status = status
        // The broadcast carries only the id. The receiver reads the status set above through its
        // own query, and idling runs it along with the callbacks it fires.
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        ShadowLooper.idleMainLooper()
    }

    private fun text(activity: MainActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun downloadsFolder() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

    @Test
    fun tvDownloadsCurrentVersionFollowsProgressAndInstalls() {
        val activity = start(tv = true)
        activity.findViewById<View>(R.id.btnDownloadCurrent).performClick()
        ShadowLooper.idleMainLooper()

        // On a TV the current-version button enqueues the newest TV file, 1.10.0, as the first
        // request.
        val request = request(activity, 0)
        assertEquals("${server.url()}/files/tv/1.10.0.apk", request.uri.toString())
        assertEquals(File(downloadsFolder(), "store-zhihuiping-tv-v1.10.0.apk").path, request.destination.path)
        assertEquals("application/vnd.android.package-archive", request.mimeType)
        assertTrue(activity.findViewById<View>(R.id.cardDownloadStatus).visibility == View.VISIBLE)
        assertEquals("1.10.0 - 等待下载", text(activity, R.id.tvDownloadTitle))

        request.status = DownloadManager.STATUS_RUNNING
        request.totalSize = 200
        request.bytesSoFar = 50
        // 50 of 200 bytes is 25%. Idling 600 ms lets the 500 ms poll run at least once before the
        // texts are read.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        assertEquals("1.10.0 - 下载中 25%", text(activity, R.id.tvDownloadTitle))
        assertEquals("下载中 25%", text(activity, R.id.btnDownloadCurrent))
        assertFalse(activity.findViewById<View>(R.id.btnDownloadAction).isEnabled)

        finish(activity, 0, DownloadManager.STATUS_SUCCESSFUL)
        assertEquals("1.10.0 - 下载完成", text(activity, R.id.tvDownloadTitle))
        assertEquals("安装", text(activity, R.id.btnDownloadCurrent))
        // Allowing installs first makes the install button start the installer and not the
        // permission page.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        activity.findViewById<View>(R.id.btnDownloadAction).performClick()
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The data is the content URI the shadow reports for download 0, which the receiver stored
        // in localUri.
        assertEquals("content://downloads/all_downloads/0", install.dataString)
    }

    @Test
    fun failedHistoryDownloadShowsToastAndRetries() {
        val activity = start(tv = true)
        // Rows are newest first, so row 1 is 1.9.2. On a TV, clicking a row starts its download.
        row(activity, 1).performClick()
        assertEquals(File(downloadsFolder(), "store-zhihuiping-tv-v1.9.2.apk").path, request(activity, 0).destination.path)

        finish(activity, 0, DownloadManager.STATUS_FAILED)
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("下载失败: "))
        assertEquals("1.9.2 - 下载失败", text(activity, R.id.tvDownloadTitle))
        assertEquals("重试", text(activity, R.id.btnDownloadAction))

        // Retry enqueues a second request, id 1, for the same file and puts the title back to its
        // waiting text.
        activity.findViewById<View>(R.id.btnDownloadAction).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(2, downloads(activity).requestCount)
        assertEquals("${server.url()}/files/tv/1.9.2.apk", request(activity, 1).uri.toString())
        assertEquals("1.9.2 - 等待下载", text(activity, R.id.tvDownloadTitle))
    }

    @Test
    fun rowWithoutFileHasNoDownloadAddress() {
        val activity = start(tv = true)
        // Row 2 is 1.2.0, which has a changelog but no APK, so it has no download address and
        // nothing is enqueued.
        row(activity, 2).performClick()
        assertEquals("下载地址无效", ShadowToast.getTextOfLatestToast())
        assertEquals(0, downloads(activity).requestCount)
    }

    @Test
    fun phoneCurrentVersionOpensWebDownloadPage() {
        val activity = start(tv = false)
        // A phone launch with installs disallowed starts the unknown-sources settings page first.
        // Clearing it leaves the web page as the next started activity.
        shadowOf(activity).clearNextStartedActivities()
        activity.findViewById<View>(R.id.btnDownloadCurrent).performClick()
        assertEquals("${server.url()}/#download", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun existingFileIsCompletedAtOnceAndInstallNeedsPermissionAndFile() {
        // A file already in Downloads under the expected name lets the activity mark the version
        // completed without enqueuing anything.
        val file = File(downloadsFolder().apply { mkdirs() }, "store-zhihuiping-tv-v1.9.2.apk")
        file.writeBytes(ByteArray(10))
        val activity = start(tv = false)
        shadowOf(activity).clearNextStartedActivities()
        row(activity, 1).findViewById<View>(R.id.btnDownloadHistory).performClick()
        assertEquals("文件已存在，可直接安装", ShadowToast.getTextOfLatestToast())
        assertEquals(0, downloads(activity).requestCount)
        assertEquals("1.9.2 - 下载完成", text(activity, R.id.tvDownloadTitle))

        val install = activity.findViewById<View>(R.id.btnDownloadAction)
        install.performClick()
        // AppHost disallows installs, so the first click opens the unknown-sources settings page.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).nextStartedActivity.action)

        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        install.performClick()
        val view = shadowOf(activity).nextStartedActivity
        // A file found on disk is shared through the app's FileProvider with a read grant, unlike
        // the DownloadManager URI in the first test.
        assertEquals("com.obsavia.appstore.fileprovider", view.data!!.authority)
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        // Deleting the file shows that each install click checks for the file again.
        file.delete()
        install.performClick()
        assertEquals("APK文件不存在，请重新下载", ShadowToast.getTextOfLatestToast())
    }
}
