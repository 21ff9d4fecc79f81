/*
 * Shows the store's current release and version history for the "tv" or "phone" platform picked by
 * tab. Data comes from the ApiClient whose server address is kept in shared preferences. On a
 * leanback (TV) device, downloads go through ApkDownloadManager into the public Downloads folder
 * and are handed to the package installer; on phones, the current-version button opens the
 * server's web page instead. activeDownload is the shared state read by the click handlers,
 * updateUi and the download callbacks. Every platform or server change reruns loadData, and
 * onCreate wires all listeners before the first load.
 */
package com.obsavia.appstore

import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.obsavia.appstore.databinding.ActivityMainBinding
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    lateinit var apiClient: ApiClient
    private lateinit var downloadManager: ApkDownloadManager
    private lateinit var historyAdapter: VersionHistoryAdapter
    private lateinit var prefs: SharedPreferences
    /**
     * Set once in onCreate from the leanback feature; it selects the theme, the focus wiring, key
     * handling and whether the current-version button downloads or opens the web page.
     */
    private var isTV = false

    /**
     * Main dispatcher so coroutine bodies may touch views directly; SupervisorJob keeps one failed
     * load from cancelling later ones. Cancelled in onDestroy.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    private var apkList: List<ApkListItem> = emptyList()
    private var historyList: List<VersionHistoryItem> = emptyList()
    /**
     * Either "tv" or "phone"; compared with ApkListItem.id, DownloadTask.platform and a load's own
     * platform to match data to the selected tab.
     */
    var currentPlatform: String = "tv"
    /**
     * Only one download is tracked; starting another replaces this reference, and its platform
     * decides whether updateUi shows it.
     */
    private var activeDownload: DownloadTask? = null
    /**
     * Adapter positions of expanded history rows, handed to the adapter in updateUi; cleared on
     * every load because positions from an older list no longer match.
     */
    private val expandedPositions = mutableSetOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be chosen before super.onCreate and inflation so the TV style reaches the
        // inflated views.
        isTV = packageManager.hasSystemFeature("android.software.leanback")
        if (isTV) {
            setTheme(R.style.Theme_ObsaviaAppStore_TV)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        prefs = getSharedPreferences("app_store", MODE_PRIVATE)
        val serverUrl = prefs.getString("server_url", "https://tv.server.example")
        // Falls back to the built-in default address when nothing was saved; the same key and
        // default are read again in openWebDownload and showServerSettings.
        apiClient = ApiClient.getInstance(serverUrl!!)

        downloadManager = ApkDownloadManager(this)
        // The first callback toggles a row's expansion, the second downloads that history entry.
        historyAdapter = VersionHistoryAdapter(
            isTV,
            { position ->
                if (expandedPositions.contains(position)) {
                    expandedPositions.remove(position)
                } else {
                    expandedPositions.add(position)
                }
                // Rebinds only the toggled row so it picks up the changed expansion set.
                historyAdapter.notifyItemChanged(position)
            },
            { item ->
                startHistoryDownload(item)
            },
        )

        setupToolbar()
        setupTabs()
        setupRecyclerView()
        setupDownloadListeners()
        setupClickListeners()

        if (isTV) {
            setupTV()
        }

        // The first load always uses "tv", matching tab 0, which TabLayout selects when it is
        // added.
        loadData(currentPlatform)

        // Phones ask for the unknown-sources permission at launch; TV devices are asked only when
        // installApk runs.
        if (!isTV && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!packageManager.canRequestPackageInstalls()) {
                requestInstallPermission()
            }
        }
    }

    private fun isRunningOnTv(): Boolean = isTV

    private fun setupToolbar() {
        if (isTV) {
            binding.toolbar?.visibility = View.GONE
        } else {
            setSupportActionBar(binding.toolbar)
            binding.toolbar.setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.action_settings) {
                    showServerSettings()
                    true
                } else false
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu, menu)
        return true
    }

    private fun setupTabs() {
        binding.tabLayout.apply {
            addTab(newTab().setText(R.string.tab_tv))
            addTab(newTab().setText(R.string.tab_phone))
            // The listener is registered after both tabs exist, so the automatic selection of the
            // first tab does not trigger a second load on top of the one in onCreate.
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Position 0 maps to "tv", 1 to "phone"; any other position falls back to
                    // "tv".
                    currentPlatform = when (tab.position) {
                        0 -> "tv"
                        1 -> "phone"
                        else -> "tv"
                    }
                    loadData(currentPlatform)
                }
                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }
    }

    private fun setupRecyclerView() {
        binding.rvHistory.layoutManager = LinearLayoutManager(this)
        binding.rvHistory.adapter = historyAdapter
    }

    private fun setupDownloadListeners() {
        // Progress, completion and failure all redraw the download card from the task they pass;
        // failure also shows the error text.
        downloadManager.setOnProgressUpdate { task ->
            updateDownloadUi(task)
        }
        downloadManager.setOnComplete { task ->
            updateDownloadUi(task)
        }
        downloadManager.setOnFailed { task, error ->
            updateDownloadUi(task)
            Toast.makeText(this, "下载失败: $error", Toast.LENGTH_LONG).show()
        }
    }

    private fun setupClickListeners() {
        // Each button gets a listener carrying its own index; the TV settings button gets index 3
        // in setupTV.
        binding.btnDownloadCurrent.setOnClickListener(MainActivityClickListener(this, 0))
        binding.btnDownloadAction.setOnClickListener(MainActivityClickListener(this, 1))
        binding.btnRetry.setOnClickListener(MainActivityClickListener(this, 2))
    }

    /**
     * A finished download for the selected platform is installed. Otherwise the ApkListItem whose
     * id equals the platform is looked up (no match does nothing), then downloaded on TV or opened
     * in the browser on phones.
     */
    fun onDownloadCurrentClick(view: View) {
        val task = activeDownload
        if (task != null && task.status == DownloadStatus.COMPLETED && task.platform == currentPlatform) {
            installApk(task)
        } else {
            val item = apkList.find { it.id == currentPlatform } ?: return
            if (isTV) {
                startDownload(item.downloadUrl, item.name, item.versionName)
            } else {
                openWebDownload(item)
            }
        }
    }

    /**
     * Acts only on a finished task (install) or a failed one (restart with the same URL and
     * version); pending and running tasks are ignored, as updateDownloadUi disables the button in
     * those states.
     */
    fun onDownloadActionClick(view: View) {
        val task = activeDownload ?: return
        when (task.status) {
            DownloadStatus.COMPLETED -> installApk(task)
            DownloadStatus.FAILED -> startDownload(task.url, task.fileName, task.versionName)
            else -> {}
        }
    }

    fun onRetryClick(view: View) { loadData(currentPlatform) }

    fun onSettingsClick(view: View) { showServerSettings() }

    /**
     * Resets the loading, error and empty panels and the row expansions, then fetches the APK list
     * and the platform's history and applies both once both have returned.
     */
    private fun loadData(platform: String) {
        showLoading(true)
        showError(false)
        showEmpty(false)
        expandedPositions.clear()

        scope.launch {
            try {
                val listDeferred = async { apiClient.getApkList() }
                val historyDeferred = async { apiClient.getVersionHistory(platform) }

                val listResult = listDeferred.await()
                val historyResult = historyDeferred.await()
                // A tab switch during the fetch changes currentPlatform; results for the old
                // platform are dropped so they cannot overwrite the newer load, whose own
                // completion hides the loading panel.
                if (platform != currentPlatform) return@launch

                // True when at least one call succeeded. The list is checked first, so a list
                // failure always shows its error, and a history failure shows its message only
                // when the list also failed, replacing the list message.
                var hasData = false

                listResult.fold(
                    onSuccess = {
                        apkList = it
                        hasData = true
                    },
                    onFailure = {
                        if (!hasData) {
                            showError(true, "获取应用列表失败: ${it.message}")
                        }
                    }
                )

                historyResult.fold(
                    onSuccess = { history ->
                        if (history.isNotEmpty()) {
                            // The first history entry is marked latest before the list is stored.
                            history.first().latest = true
                        }
                        historyList = history
                        hasData = true
                    },
                    onFailure = {
                        if (!hasData) {
                            showError(true, "获取版本历史失败: ${it.message}")
                        }
                    }
                )

                showLoading(false)

                // With both calls failed, only the error panel remains visible, because
                // showLoading(true) hid the content.
                if (hasData) {
                    updateUi(platform)
                }
            } catch (e: Exception) {
                // Catches exceptions thrown while awaiting or updating views; failures reported
                // inside a Result are handled by the folds above.
                showLoading(false)
                showError(true, "加载失败: ${e.message}")
            }
        }
    }

    /**
     * Fills the current-version card from the list entry for this platform, hiding it when there
     * is none or it does not exist, then shows the history list or the empty panel.
     */
    private fun updateUi(platform: String) {
        val currentItem = apkList.find { it.id == platform }

        if (currentItem != null && currentItem.exists) {
            binding.cardCurrentVersion.visibility = View.VISIBLE
            binding.tvCurrentVersion.text = "v${currentItem.versionName}"
            binding.tvCurrentSize.text = currentItem.sizeFormatted
            binding.tvCurrentChangelog.text = currentItem.changelog ?: ""
            binding.tvCurrentDate.text = ""

            val task = activeDownload
            // A download for the other platform is not shown here; the button falls back to its
            // plain label.
            if (task != null && task.platform == platform) {
                when (task.status) {
                    DownloadStatus.COMPLETED -> {
                        binding.btnDownloadCurrent.text = getString(R.string.install)
                        showDownloadStatus(true)
                        updateDownloadUi(task)
                    }
                    DownloadStatus.FAILED -> {
                        binding.btnDownloadCurrent.text = getString(R.string.retry)
                        showDownloadStatus(true)
                        updateDownloadUi(task)
                    }
                    DownloadStatus.DOWNLOADING, DownloadStatus.PENDING -> {
                        binding.btnDownloadCurrent.text = "下载中 ${task.progress}%"
                        showDownloadStatus(true)
                        updateDownloadUi(task)
                    }
                    else -> {}
                }
            } else {
                val label = if (isTV) getString(R.string.download) else "获取安装指引"
                // The label is followed by the size in parentheses, for example a size text of "12
                // MB" gives "label (12 MB)".
                binding.btnDownloadCurrent.text = "$label (${currentItem.sizeFormatted})"
                showDownloadStatus(false)
            }

            // An entry without a download URL disables the button whatever text it shows.
            binding.btnDownloadCurrent.isEnabled = currentItem.downloadUrl != null
        } else {
            binding.cardCurrentVersion.visibility = View.GONE
        }

        if (historyList.isNotEmpty()) {
            binding.layoutHistory.visibility = View.VISIBLE
            historyAdapter.setItems(historyList, currentPlatform, expandedPositions)
            showEmpty(false)
        } else {
            binding.layoutHistory.visibility = View.GONE
            showEmpty(true)
        }
    }

    private fun startHistoryDownload(item: VersionHistoryItem) {
        startDownload(item.downloadUrl, item.filename, item.versionName)
    }

    /**
     * A null or blank URL only shows a toast. The name argument is not used: the file name is
     * rebuilt from currentPlatform and versionName, so version "1.2.0" on the phone tab gives
     * "store-phone-v1.2.0.apk".
     */
    private fun startDownload(url: String?, name: String?, versionName: String) {
        if (url.isNullOrBlank()) {
            Toast.makeText(this, "下载地址无效", Toast.LENGTH_SHORT).show()
            return
        }

        val fileName = when (currentPlatform) {
            "tv" -> "store-zhihuiping-tv-v$versionName.apk"
            "phone" -> "store-phone-v$versionName.apk"
            else -> "store-$currentPlatform-v$versionName.apk"
        }

        // Downloads go to the shared public Downloads folder, created if missing.
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        if (!downloadsDir.exists()) downloadsDir.mkdirs()
        val filePath = File(downloadsDir, fileName).absolutePath

        // A file already at that path is taken as a finished download, so the task is created as
        // COMPLETED at 100% and nothing is fetched.
        if (File(filePath).exists()) {
            val task = DownloadTask(
                url = url,
                fileName = fileName,
                filePath = filePath,
                versionName = versionName,
                platform = currentPlatform,
                status = DownloadStatus.COMPLETED,
                progress = 100,
            )
            activeDownload = task
            updateDownloadUi(task)
            showDownloadStatus(true)
            Toast.makeText(this, "文件已存在，可直接安装", Toast.LENGTH_SHORT).show()
            return
        }

        val task = DownloadTask(
            url = url,
            fileName = fileName,
            filePath = filePath,
            versionName = versionName,
            platform = currentPlatform,
        )
        // The new task starts as a default-state task; progress then arrives through the callbacks
        // set in setupDownloadListeners.
        downloadManager.download(task)
        activeDownload = task
        showDownloadStatus(true)
        binding.btnDownloadCurrent.text = "下载中 0%"
    }

    /**
     * On Android 8+ without install permission, the user is sent to settings and must press
     * install again afterwards.
     */
    private fun installApk(task: DownloadTask) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!packageManager.canRequestPackageInstalls()) {
                requestInstallPermission()
                return
            }
        }

        try {
            val uri: Uri
            // A localUri on the task is used as is; otherwise the file path must still exist.
            val localUri = task.localUri
            if (localUri != null) {
                uri = Uri.parse(localUri)
            } else {
                val file = File(task.filePath)
                if (!file.exists()) {
                    Toast.makeText(this, "APK文件不存在，请重新下载", Toast.LENGTH_LONG).show()
                    return
                }
                uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(this, "${packageName}.fileprovider", file)
                } else {
                    Uri.fromFile(file)
                }
            }

            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                // Assigning flags replaces any earlier ones; the read grant added next lets the
                // installer open the content URI.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            }
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "无法打开安装程序: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Opens the saved server address with a "#download" fragment in the browser; a missing browser
     * only shows a toast.
     */
    private fun openWebDownload(item: ApkListItem) {
        val serverUrl = prefs.getString("server_url", "https://tv.server.example")!!
        val webUrl = "$serverUrl/#download"
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)))
            Toast.makeText(this, "请在网页中下载安装", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(this, "无法打开浏览器: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Opens this app's "install unknown apps" settings screen; nothing waits for the result, and
     * installApk checks the permission again.
     */
    private fun requestInstallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                data = Uri.parse("package:${packageName}")
            }
            startActivity(intent)
            Toast.makeText(this, "请开启「允许安装未知应用」权限", Toast.LENGTH_LONG).show()
        }
    }

    private fun showServerSettings() {
        val currentUrl = prefs.getString("server_url", "https://tv.server.example")
        val input = EditText(this).apply {
            setText(currentUrl)
            setSelection(currentUrl!!.length)
            hint = "https://tv.server.example"
            isSingleLine = true
        }

        AlertDialog.Builder(this)
            .setTitle(R.string.server_url_title)
            .setView(input)
            .setPositiveButton(R.string.save) { _, _ ->
                val newUrl = input.text.toString().trim().removeSuffix("/")
                val finalUrl = newUrl.ifBlank { "https://tv.server.example" }
                prefs.edit().putString("server_url", finalUrl).apply()
                apiClient = ApiClient.getInstance(finalUrl)
                Toast.makeText(this, "服务器地址已更新", Toast.LENGTH_SHORT).show()
                loadData(currentPlatform)
            }
            .setNegativeButton(R.string.cancel, null)
            .setNeutralButton("重置默认") { _, _ ->
                prefs.edit().putString("server_url", "https://tv.server.example").apply()
                apiClient = ApiClient.getInstance("https://tv.server.example")
                Toast.makeText(this, "已重置为默认地址", Toast.LENGTH_SHORT).show()
                loadData(currentPlatform)
            }
            .create()
            .show()
    }

    /**
     * Showing the loading panel hides the current-version card and history; hiding it restores
     * neither, which is left to updateUi.
     */
    private fun showLoading(show: Boolean) {
        binding.layoutLoading.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            binding.cardCurrentVersion.visibility = View.GONE
            binding.layoutHistory.visibility = View.GONE
        }
    }

    /**
     * A blank message leaves the previous error text in place.
     */
    private fun showError(show: Boolean, message: String = "") {
        binding.layoutError.visibility = if (show) View.VISIBLE else View.GONE
        if (show && message.isNotBlank()) {
            binding.tvError.text = message
        }
    }

    /**
     * The empty panel and the history list are shown in turn, never both.
     */
    private fun showEmpty(show: Boolean) {
        binding.layoutEmpty.visibility = if (show) View.VISIBLE else View.GONE
        binding.rvHistory.visibility = if (show) View.GONE else View.VISIBLE
    }

    private fun showDownloadStatus(show: Boolean) {
        binding.cardDownloadStatus.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Title and progress follow the task status; the bar is indeterminate only while PENDING. The
     * action button is enabled only when the task is finished or failed, and both buttons mirror
     * the state text.
     */
    private fun updateDownloadUi(task: DownloadTask) {
        binding.tvDownloadTitle.text = when (task.status) {
            DownloadStatus.DOWNLOADING -> "${task.versionName} - 下载中 ${task.progress}%"
            DownloadStatus.COMPLETED -> "${task.versionName} - 下载完成"
            DownloadStatus.FAILED -> "${task.versionName} - 下载失败"
            DownloadStatus.PENDING -> "${task.versionName} - 等待下载"
        }
        binding.progressDownload.progress = task.progress
        binding.progressDownload.isIndeterminate = (task.status == DownloadStatus.PENDING)

        when (task.status) {
            DownloadStatus.COMPLETED -> {
                binding.btnDownloadAction.text = getString(R.string.install)
                binding.btnDownloadAction.isEnabled = true
                binding.btnDownloadCurrent.text = getString(R.string.install)
            }
            DownloadStatus.FAILED -> {
                binding.btnDownloadAction.text = getString(R.string.retry)
                binding.btnDownloadAction.isEnabled = true
                binding.btnDownloadCurrent.text = getString(R.string.retry)
            }
            else -> {
                binding.btnDownloadAction.text = "${task.progress}%"
                binding.btnDownloadAction.isEnabled = false
                binding.btnDownloadCurrent.text = "下载中 ${task.progress}%"
            }
        }
    }

    /**
     * Builds the D-pad focus chain: settings, tabs, current download button, history list, action
     * button, and back up to settings.
     */
    private fun setupTV() {
        binding.btnSettings?.apply {
            visibility = View.VISIBLE
            setOnClickListener(MainActivityClickListener(this@MainActivity, 3))
        }
        binding.btnSettings?.isFocusable = true
        binding.tabLayout.isFocusable = true
        binding.cardCurrentVersion?.isFocusable = false
        // The card itself takes no focus, so D-pad focus lands on the button inside it.
        binding.cardCurrentVersion?.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS

        setupTVButton(binding.btnDownloadCurrent, binding.tabLayout.id, binding.rvHistory.id)
        setupTVButton(binding.btnDownloadAction, binding.rvHistory.id, binding.btnDownloadCurrent?.id ?: View.NO_ID)
        // The retry button keeps the default focus neighbours.
        setupTVButton(binding.btnRetry, View.NO_ID, View.NO_ID)
        binding.cardDownloadStatus?.isFocusable = false

        binding.btnSettings?.nextFocusDownId = binding.tabLayout.id
        binding.tabLayout.nextFocusDownId = binding.btnDownloadCurrent?.id ?: View.NO_ID
        binding.tabLayout.nextFocusUpId = binding.btnSettings?.id ?: View.NO_ID
        binding.btnDownloadCurrent?.nextFocusDownId = binding.rvHistory.id
        binding.rvHistory.nextFocusDownId = binding.btnDownloadAction?.id ?: View.NO_ID
        binding.rvHistory.nextFocusUpId = binding.btnDownloadCurrent?.id ?: View.NO_ID
        binding.btnDownloadAction?.nextFocusDownId = binding.btnSettings?.id ?: View.NO_ID
    }

    /**
     * A null button is skipped, and View.NO_ID leaves that direction to default focus search.
     * Focus is shown by a 3-pixel stroke that is removed when focus leaves.
     */
    private fun setupTVButton(button: MaterialButton?, upId: Int, downId: Int) {
        button ?: return
        button.isFocusable = true
        // Not focusable in touch mode, so a touch clicks at once instead of only taking focus.
        button.isFocusableInTouchMode = false
        if (upId != View.NO_ID) button.nextFocusUpId = upId
        if (downId != View.NO_ID) button.nextFocusDownId = downId
        button.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                button.strokeColor = ColorStateList.valueOf(Color.parseColor("#2196F3"))
                button.strokeWidth = 3
            } else {
                button.strokeWidth = 0
            }
        }
    }

    /**
     * Only TV devices get custom key handling; everything else goes to the default.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (!isTV) return super.onKeyDown(keyCode, event)
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                val focused = currentFocus ?: return super.onKeyDown(keyCode, event)
                // 标签栏交给系统处理，其他获得焦点的视图手动触发点击
                if (focused === binding.tabLayout) {
                    return super.onKeyDown(keyCode, event)
                }
                focused.performClick()
                return true
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // Left on the tab bar while "phone" is selected switches to tab 0; the key still
                // goes on to the default handling.
                if (currentFocus === binding.tabLayout && currentPlatform == "phone") {
                    binding.tabLayout.getTabAt(0)?.select()
                }
                return super.onKeyDown(keyCode, event)
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // Right on the tab bar while "tv" is selected switches to tab 1, which triggers
                // loadData through the tab listener.
                if (currentFocus === binding.tabLayout && currentPlatform == "tv") {
                    binding.tabLayout.getTabAt(1)?.select()
                }
                return super.onKeyDown(keyCode, event)
            }
            // Menu and settings keys open the server dialog and consume the event.
            KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_SETTINGS -> {
                showServerSettings()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // Cancelling first stops any running load from touching views after the activity is gone;
        // then the download manager is released.
        scope.cancel()
        downloadManager.destroy()
        super.onDestroy()
    }
}
