package com.obsavia.appstore

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obsavia.appstore.AppHost.url
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start (not a test of the suite): the store server replacement serves -Dstore.folder, and
 * Robolectric launches MainActivity pointed at it, as a TV with -Dstore.tv=true, and prints what
 * each tab then shows. README: mvn -q test -Dtest=StartApp -Dstore.folder=FOLDER
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = AppHost.serve(File(System.getProperty("store.folder")))
        try {
            val tv = System.getProperty("store.tv").toBoolean()
            val activity = AppHost.launch(server.url(), tv).get()
            for (tab in 0..1) {
                activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(tab)!!.select()
                AppHost.awaitLoaded(activity)
                println("== ${if (tv) "TV" else "Phone"}, tab ${activity.currentPlatform}")
                print(activity.window.decorView, "")
            }
        } finally {
            server.stop(0)
        }
    }

    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val name = if (view.id > 0) view.resources.getResourceEntryName(view.id) else null
        if (view is TextView && view.text.isNotEmpty()) {
            println("$indent${name ?: "text"}: ${view.text}${if (view.isEnabled) "" else " (disabled)"}")
        }
        val group = name in setOf("rvHistory", "cardCurrentVersion", "cardDownloadStatus")
        if (group) println("$indent[$name]")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), if (group) "$indent  " else indent)
    }
}
