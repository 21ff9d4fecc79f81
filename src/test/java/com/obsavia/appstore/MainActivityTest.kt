/*
 * Exercises MainActivity end to end against local store servers built from folders, on the phone
 * and TV hosts AppHost sets up. Most tests launch the activity, wait for the loading state to go,
 * then read views, rows, dialogs and preferences. Every server a test starts goes into servers and
 * is stopped after it. Together the tests cover loading, failure and retry, tab switching with a
 * late answer for the previous tab, empty states, the settings dialog, D-pad focus and keys, and a
 * view-binding failure.
 */
package com.obsavia.appstore

import android.content.Context
import android.graphics.Color
import android.provider.Settings
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.obsavia.appstore.AppHost.awaitLoaded
import com.obsavia.appstore.AppHost.dialogInput
import com.obsavia.appstore.AppHost.latestDialog
import com.obsavia.appstore.AppHost.row
import com.obsavia.appstore.AppHost.url
import com.obsavia.appstore.databinding.ItemVersionHistoryBinding
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val temp = TemporaryFolder()

    /**
     * Includes servers started midway, such as the one brought up on a freed port in the retry
     * test, so none outlive their test.
     */
    private val servers = mutableListOf<com.sun.net.httpserver.HttpServer>()

    @After
    fun stopServers() = servers.forEach { it.stop(0) }

    private fun serve(folder: java.io.File, port: Int = 0) = AppHost.serve(folder, port).also { servers += it }

    private fun text(activity: MainActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun visible(activity: MainActivity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun phoneStartLoadsTvPlatformWithCurrentVersionAndHistory() {
        val server = serve(AppHost.storeFolder(temp.root))
        val activity = AppHost.launch(server.url()).get()
        // With installs disallowed, a phone launch asks for the unknown-sources permission at
        // once, before the lists have loaded.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).nextStartedActivity.action)
        awaitLoaded(activity)

        assertTrue(visible(activity, R.id.toolbar))
        assertFalse(visible(activity, R.id.btnSettings))
        assertEquals("v1.10.0", text(activity, R.id.tvCurrentVersion))
        // 1,572,864 bytes is 1.5 × 1,048,576, shown as 1.5 MB. The 2,048-byte file in row 1 gives
        // 2.0 KB.
        assertEquals("1.5 MB", text(activity, R.id.tvCurrentSize))
        assertEquals("新增下载管理", text(activity, R.id.tvCurrentChangelog))
        // A phone's current-version button carries the guide label; on a TV it reads as a
        // download, which the next test checks.
        assertEquals("获取安装指引 (1.5 MB)", text(activity, R.id.btnDownloadCurrent))
        val rows = (0..2).map { row(activity, it) }
        // Versions are ordered by number, not as text. Compared as strings, "1.9.2" would sort
        // above "1.10.0".
        assertEquals(listOf("v1.10.0", "v1.9.2", "v1.2.0"), rows.map { it.findViewById<TextView>(R.id.tvVersionName).text.toString() })
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), rows.map { it.findViewById<View>(R.id.tvBadgeLatest).visibility })
        assertEquals("2.0 KB", rows[1].findViewById<TextView>(R.id.tvFileSize).text.toString())
        // Only the shape of the date is checked, not its value.
        assertTrue(rows[1].findViewById<TextView>(R.id.tvReleaseDate).text.matches(Regex("\\d{4}-\\d{2}-\\d{2}")))
        val present = rows[1].findViewById<MaterialButton>(R.id.btnDownloadHistory)
        val gone = rows[2].findViewById<MaterialButton>(R.id.btnDownloadHistory)
        assertEquals("下载 (2.0 KB)" to true, present.text.toString() to present.isEnabled)
        // 1.2.0 has a changelog file but no APK, so its button is disabled and shows the
        // missing-file label.
        assertEquals("文件不存在" to false, gone.text.toString() to gone.isEnabled)
    }

    @Test
    fun tvStartUsesTvThemeAndKeepsLatestRowExpanded() {
        val server = serve(AppHost.storeFolder(temp.root))
        val activity = AppHost.launch(server.url(), tv = true).get()
        awaitLoaded(activity)

        val light = TypedValue()
        activity.theme.resolveAttribute(androidx.appcompat.R.attr.isLightTheme, light, true)
        // isLightTheme resolving to 0 means the TV theme is a dark one.
        assertEquals(0, light.data)
        assertFalse(visible(activity, R.id.toolbar))
        // On a TV the toolbar is hidden and a settings button takes its place.
        assertTrue(visible(activity, R.id.btnSettings))
        assertEquals("下载 (1.5 MB)", text(activity, R.id.btnDownloadCurrent))
        // The newest row's changelog starts expanded on a TV, and the next row's starts collapsed.
        assertEquals(View.VISIBLE, row(activity, 0).findViewById<View>(R.id.layoutChangelog).visibility)
        assertEquals("新增下载管理", row(activity, 0).findViewById<TextView>(R.id.tvChangelog).text.toString())
        assertEquals(View.GONE, row(activity, 1).findViewById<View>(R.id.layoutChangelog).visibility)
    }

    @Test
    fun failedLoadShowsErrorAndRetryLoadsAgain() {
        // Closing the socket frees a port with nothing on it, so the first load fails with a
        // refused connection.
        val port = ServerSocket(0).use { it.localPort }
        val activity = AppHost.launch("http://127.0.0.1:$port").get()
        awaitLoaded(activity)
        assertTrue(visible(activity, R.id.layoutError))
        assertFalse(visible(activity, R.id.cardCurrentVersion))
        assertTrue(text(activity, R.id.tvError), text(activity, R.id.tvError).startsWith("获取版本历史失败: "))

        // A server started later on that same port lets the retry succeed without changing the
        // address.
        serve(AppHost.storeFolder(temp.root), port)
        activity.findViewById<View>(R.id.btnRetry).performClick()
        // The loading state shows right after the click, before the fetch answers.
        assertTrue(visible(activity, R.id.layoutLoading))
        awaitLoaded(activity)
        assertFalse(visible(activity, R.id.layoutError))
        assertEquals("v1.10.0", text(activity, R.id.tvCurrentVersion))
    }

    @Test
    fun phoneTabLoadsPhonePlatformAndRowTapTogglesChangelog() {
        val server = serve(AppHost.storeFolder(temp.root))
        val activity = AppHost.launch(server.url()).get()
        awaitLoaded(activity)
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        awaitLoaded(activity)

        assertEquals("phone", activity.currentPlatform)
        assertEquals("v2.0.1", text(activity, R.id.tvCurrentVersion))
        assertEquals("800 B", text(activity, R.id.tvCurrentSize))
        row(activity, 0).performClick()
        // Idling briefly lets the work the click posts run before the row is read again.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals(View.VISIBLE, row(activity, 0).findViewById<View>(R.id.layoutChangelog).visibility)
        // A changelog made only of spaces counts as empty and shows the placeholder text.
        assertEquals("暂无更新日志", row(activity, 0).findViewById<TextView>(R.id.tvChangelog).text.toString())
        assertEquals("收起 ▲", row(activity, 0).findViewById<TextView>(R.id.tvExpandHint).text.toString())
        row(activity, 0).performClick()
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals(View.GONE, row(activity, 0).findViewById<View>(R.id.layoutChangelog).visibility)
    }

    @Test
    fun lateLoadOfThePreviousTabDoesNotOverwriteTheSelectedTab() {
        val server = serve(AppHost.storeFolder(temp.root))
        val release = java.util.concurrent.CountDownLatch(1)
        val answered = java.util.concurrent.CountDownLatch(1)
        // This more specific context takes over the TV history request. It holds the answer on
        // another thread until release, while the handler itself returns at once.
        server.createContext("/api/versions/tv") { exchange ->
            kotlin.concurrent.thread {
                release.await()
                val body = """[{"versionName":"0.1","filename":"old.apk","sizeFormatted":"1 B","exists":false}]""".toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
                answered.countDown()
            }
        }
        val activity = AppHost.launch(server.url()).get()
        // The phone tab is selected while the TV history answer is still held back.
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        awaitLoaded(activity)
        release.countDown()
        answered.await()
        // Fifty short rounds give the late TV answer time to reach the main looper. The phone data
        // must still be on screen afterwards.
        repeat(50) { Thread.sleep(10); ShadowLooper.idleMainLooper() }

        assertEquals("v2.0.1", text(activity, R.id.tvCurrentVersion))
        assertEquals("v2.0.1", row(activity, 0).findViewById<TextView>(R.id.tvVersionName).text.toString())
    }

    @Test
    fun missingApkHidesCardAndEmptyHistoryShowsEmptyState() {
        java.io.File(temp.root, "tv").mkdirs()
        // The only TV entry is a changelog without its APK, so the current card hides while the
        // history list still shows the row. The phone folder does not exist, which gives the empty
        // state.
        java.io.File(temp.root, "tv/3.0.txt").writeText("文件已删除")
        val server = serve(temp.root)
        val activity = AppHost.launch(server.url()).get()
        awaitLoaded(activity)
        assertFalse(visible(activity, R.id.cardCurrentVersion))
        assertTrue(visible(activity, R.id.layoutHistory))

        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        awaitLoaded(activity)
        assertFalse(visible(activity, R.id.cardCurrentVersion))
        assertTrue(visible(activity, R.id.layoutEmpty))
        assertFalse(visible(activity, R.id.layoutHistory))
    }

    @Test
    fun settingsDialogSavesTrimsResetsAndCancels() {
        val first = serve(AppHost.storeFolder(temp.newFolder()))
        val second = temp.newFolder()
        java.io.File(second, "tv").mkdirs()
        // The second store holds only TV 5.0, so switching to it shows up in the current version.
        java.io.File(second, "tv/5.0.apk").writeBytes(ByteArray(10))
        val other = serve(second)
        val controller = AppHost.launch(first.url())
        val activity = controller.get()
        awaitLoaded(activity)
        val prefs = activity.getSharedPreferences("app_store", Context.MODE_PRIVATE)

        activity.findViewById<View>(R.id.action_settings).performClick()
        assertEquals(first.url(), dialogInput().text.toString())
        // Spaces and the trailing slash are removed before saving, so the stored address equals
        // other.url().
        dialogInput().setText("  ${other.url()}/  ")
        AppHost.clickDialogButton(AlertDialog.BUTTON_POSITIVE)
        awaitLoaded(activity)
        assertEquals(other.url(), prefs.getString("server_url", null))
        assertEquals("v5.0", text(activity, R.id.tvCurrentVersion))

        activity.findViewById<View>(R.id.action_settings).performClick()
        dialogInput().setText("http://changed")
        // Cancel leaves the saved address as it was.
        AppHost.clickDialogButton(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(other.url(), prefs.getString("server_url", null))

        activity.findViewById<View>(R.id.action_settings).performClick()
        // The neutral button puts back the default address.
        AppHost.clickDialogButton(AlertDialog.BUTTON_NEUTRAL)
        assertEquals("https://tv.server.example", prefs.getString("server_url", null))
        controller.destroy() // cancels the reload from the default server before it starts

        // AppHost.launch writes other.url() into the preferences again, so it is the blank save
        // below that brings back the default.
        val again = AppHost.launch(other.url())
        awaitLoaded(again.get())
        again.get().findViewById<View>(R.id.action_settings).performClick()
        dialogInput().setText("   ")
        AppHost.clickDialogButton(AlertDialog.BUTTON_POSITIVE)
        assertEquals("https://tv.server.example", prefs.getString("server_url", null))
        again.destroy()
    }

    @Test
    fun tvDpadMovesBetweenTabsClicksFocusedViewsAndOpensSettings() {
        val server = serve(AppHost.storeFolder(temp.root))
        val activity = AppHost.launch(server.url(), tv = true).get()
        awaitLoaded(activity)
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)

        AppHost.focus(activity, tabs.getTabAt(1)!!.view)
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        awaitLoaded(activity)
        assertEquals("phone", activity.currentPlatform)
        assertEquals("v2.0.1", text(activity, R.id.tvCurrentVersion))
        shadowOf(activity).setCurrentFocus(tabs)
        // onKeyDown is called directly with the tab strip as the current focus, and LEFT goes back
        // to the TV tab.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        awaitLoaded(activity)
        assertEquals("v1.10.0", text(activity, R.id.tvCurrentVersion))

        val button = activity.findViewById<MaterialButton>(R.id.btnDownloadCurrent)
        button.requestFocus()
        // A focused button gets a 3-pixel stroke in this color. The stroke goes back to 0 once
        // focus moves to the row card, which takes the focused card color.
        assertEquals(3 to Color.parseColor("#2196F3"), button.strokeWidth to button.strokeColor!!.defaultColor)
        val card = row(activity, 0) as CardView
        card.requestFocus()
        assertEquals(Color.parseColor("#1A3A5C"), card.cardBackgroundColor.defaultColor)
        assertEquals(0, button.strokeWidth)

        AppHost.focus(activity, activity.findViewById(R.id.btnSettings))
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(latestDialog().isShowing)
        latestDialog().dismiss()
        // The MENU key opens the settings dialog, just as the settings button does.
        AppHost.press(activity, KeyEvent.KEYCODE_MENU)
        assertTrue(latestDialog().isShowing)
    }

    @Test
    fun libraryCallsOfTheFirstCommit() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_ObsaviaAppStore)
        val partial = LinearLayout(context)
        partial.addView(MaterialButton(context).apply { id = R.id.btnDownloadHistory })
        // The layout holds only btnDownloadHistory, so binding fails with a NullPointerException
        // whose message names layoutChangelog.
        val error = runCatching { ItemVersionHistoryBinding.bind(partial) }.exceptionOrNull()
        assertTrue(error is NullPointerException)
        assertTrue(error!!.message, error.message!!.endsWith("id/layoutChangelog"))
        // getEntries lists the enum's constants in declaration order, and the test fixes that
        // order.
        assertEquals(listOf(DownloadStatus.PENDING, DownloadStatus.DOWNLOADING, DownloadStatus.COMPLETED, DownloadStatus.FAILED), DownloadStatus.getEntries())
    }
}
