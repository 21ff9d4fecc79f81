package com.obsavia.appstore

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.sun.net.httpserver.HttpServer
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import storeserver.StoreServer

/** Starts MainActivity as its host does: on a phone or a TV, with server_url set in "app_store". */
object AppHost {
    fun launch(serverUrl: String, tv: Boolean = false): ActivityController<MainActivity> {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature("android.software.leanback", tv)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        app.getSharedPreferences("app_store", Context.MODE_PRIVATE).edit().putString("server_url", serverUrl).commit()
        // A TV has no touch screen: its D-pad keeps the window out of touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(!tv)
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** Runs the main looper until the loading state is gone (the fetches happen on other threads). */
    fun awaitLoaded(activity: MainActivity) {
        val loading = activity.findViewById<View>(R.id.layoutLoading)
        val deadline = System.currentTimeMillis() + 15_000
        do {
            Thread.sleep(5)
            ShadowLooper.idleMainLooper()
        } while (loading.visibility == View.VISIBLE && System.currentTimeMillis() < deadline)
        check(loading.visibility != View.VISIBLE) { "still loading" }
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
    }

    /**
     * A store folder: TV 1.10.0 and 1.9.2 with changelogs, 1.2.0 whose file is gone; phone 2.0.1
     * with a blank changelog.
     */
    fun storeFolder(root: File): File {
        File(root, "tv").mkdirs()
        File(root, "phone").mkdirs()
        File(root, "tv/1.10.0.apk").writeBytes(ByteArray(1_572_864))
        File(root, "tv/1.10.0.txt").writeText("新增下载管理")
        File(root, "tv/1.9.2.apk").writeBytes(ByteArray(2_048))
        File(root, "tv/1.9.2.txt").writeText("修复播放问题")
        File(root, "tv/1.2.0.txt").writeText("旧版本")
        File(root, "phone/2.0.1.apk").writeBytes(ByteArray(800))
        File(root, "phone/2.0.1.txt").writeText("  ")
        return root
    }

    fun serve(folder: File, port: Int = 0): HttpServer = StoreServer.start(folder, port)

    fun HttpServer.url() = "http://127.0.0.1:${address.port}"

    fun row(activity: MainActivity, position: Int): View =
        activity.findViewById<RecyclerView>(R.id.rvHistory).findViewHolderForAdapterPosition(position)!!.itemView

    /** Moves the D-pad focus to view; Robolectric's activity reports as current focus what it is told. */
    fun focus(activity: MainActivity, view: View) {
        view.requestFocus()
        shadowOf(activity).setCurrentFocus(view)
    }

    /** A key press: down, then up. */
    fun press(activity: MainActivity, keyCode: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        ShadowLooper.idleMainLooper()
    }

    /** Clicks a button of the latest dialog and runs its handler, leaving what that posts queued. */
    fun clickDialogButton(which: Int) {
        ShadowLooper.idleMainLooper()
        latestDialog().getButton(which).performClick()
        ShadowLooper.shadowMainLooper().runOneTask()
    }

    fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    fun dialogInput(): EditText = find(latestDialog().window!!.decorView, EditText::class.java)!!
}
