/*
 * Settings screen whose buttons each start one flow: switching the interface language, viewing and
 * deleting long-term memory, clearing local chats, checking for updates, logging out and deleting
 * the account. Network work goes through UiUtils.bg with an ApiClient call, and its callback
 * receives a Result that is shown as a toast, a dialog or rebuilt views. The memory dialog keeps
 * one inner LinearLayout that loadMemories and renderMemories rebuild after every delete or clear.
 * Clearing chats and deleting the account both set RESULT_OK with a clear_chat extra for whoever
 * opened this screen.
 */
package com.mirabex.android

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.mirabex.android.data.ApiClient
import com.mirabex.android.data.MemoryItem
import com.mirabex.android.data.store.ConversationStore
import com.mirabex.android.data.store.Prefs
import com.mirabex.android.databinding.ActivitySettingsBinding
import com.mirabex.android.databinding.ItemMemoryBinding
import com.mirabex.android.update.UpdateManager

/**
 * 系统设置面板：语言 / 长期记忆（查看+删除）/ 清除本地对话 / 检查更新 /
 * 退出登录 / 注销账户 / 版本号。
 */
class SettingsActivity : AppCompatActivity() {

    /**
     * View binding; it is assigned in onCreate before any listener can use it.
     */
    private lateinit var b: ActivitySettingsBinding

    /**
     * Read from Prefs on every access rather than cached, so a check made after logout sees the
     * current stored value.
     */
    val token: String get() = Prefs.getToken(this)
    /**
     * Picks the Chinese or English string according to the language AppLang reports for this
     * context.
     */
    fun t(zh: String, en: String) = AppLang.t(this, zh, en)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.paneBack.setOnClickListener { finish() }
        b.setVersion.text = "v" + BuildConfig.VERSION_NAME
        bindClicks()
        // Runs after the listeners are bound so the first render already matches the saved
        // language.
        applyLang()
    }

    private fun bindClicks() {
        // Stores the choice and then calls applyLang, so the labels change in place without
        // recreating the activity.
        b.setLangZh.setOnClickListener { AppLang.set(this, "zh"); applyLang() }
        b.setLangEn.setOnClickListener { AppLang.set(this, "en"); applyLang() }
        b.setMemOpen.setOnClickListener { openMemoryDialog() }
        b.setClearBtn.setOnClickListener { confirmClearChats() }
        b.setUpdateBtn.setOnClickListener { checkUpdate() }
        b.setLogoutBtn.setOnClickListener { doLogout() }
        b.setDeleteBtn.setOnClickListener { openDeleteAccountDialog() }
    }

    /**
     * Rewrites every label for the current language and swaps the two language buttons' styles.
     * With English active, setLangEn gets the brand background and white text while setLangZh gets
     * the outline background and dark grey text, and the reverse for Chinese.
     */
    private fun applyLang() {
        val en = AppLang.isEn(this)
        b.paneTitle.text = if (en) "Settings" else "系统设置"
        b.setSection1.text = if (en) "Preferences" else "偏好"
        b.setSection2.text = if (en) "Account & data" else "账户与数据"
        b.setLangLabel.text = if (en) "Language" else "界面语言"
        b.setLangDesc.text = if (en) "Language for profile, settings and the account menu" else "切换个人中心、系统设置与账户菜单的语言"
        b.setMemLabel.text = if (en) "My long-term memory" else "我的长期记忆"
        b.setMemDesc.text = if (en) "View or delete what MiraBex remembers about you" else "查看或删除铿鹿记住的关于你的信息"
        b.setMemOpen.text = if (en) "View" else "查看"
        b.setClearLabel.text = if (en) "Clear local chats" else "清除本地对话记录"
        b.setClearDesc.text = if (en) "Only on this device, cloud account untouched" else "仅清除本设备保存的对话，不影响云端账户"
        b.setClearBtn.text = if (en) "Clear" else "清除"
        b.setUpdateLabel.text = if (en) "Check for updates" else "检查更新"
        b.setUpdateDesc.text = if (en) "See whether a newer version is available" else "查看是否有新版本"
        b.setUpdateBtn.text = if (en) "Check" else "检查"
        b.setLogoutLabel.text = if (en) "Log out" else "退出登录"
        b.setLogoutDesc.text = if (en) "Sign out of the current account" else "退出当前账户，返回未登录状态"
        b.setLogoutBtn.text = if (en) "Log out" else "退出"
        b.setDeleteBtn.text = if (en) "Delete account" else "注销账户"
        b.setNote.text = if (en) "Memory and account data follow your account and sync with the web; local chats and language stay on this device." else "长期记忆与账户资料跟随账户，和网页版互通；本设备对话记录与界面语言仅保存在本机。"
        b.setLangZh.background = ContextCompat.getDrawable(this, if (en) R.drawable.bg_btn_outline else R.drawable.bg_btn_brand)
        // The ARGB literal is a Long in Kotlin, so toInt keeps the same 32 bits as the Int colour
        // that setTextColor expects.
        b.setLangZh.setTextColor(if (en) 0xFF4A4A4A.toInt() else Color.WHITE)
        b.setLangEn.background = ContextCompat.getDrawable(this, if (en) R.drawable.bg_btn_brand else R.drawable.bg_btn_outline)
        b.setLangEn.setTextColor(if (en) Color.WHITE else 0xFF4A4A4A.toInt())
    }

    // ---------- 长期记忆 ----------
    private fun openMemoryDialog() {
        // Without a token there is nothing to fetch, so only a toast is shown.
        if (token.isEmpty()) { UiUtils.toast(this, t("请先登录", "Please sign in first")); return }
        val act = this
        val inner = LinearLayout(act).apply { orientation = LinearLayout.VERTICAL }
        val scroll = ScrollView(act).apply {
            addView(inner, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // A height of 0 with weight 1 lets the scroll area take the space left between the
            // note and the clear-all button, keeping the button visible when the list is long.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
        }
        val clearAll = UiUtils.action(act, t("清空全部", "Clear all"))
        val wrap = LinearLayout(act).apply {
            orientation = LinearLayout.VERTICAL
            addView(UiUtils.note(act, t("这里只记录你自己说出的信息与咨询过的话题；不会替你判断病情、不会下诊断结论。记忆跟随账户，换设备也在。",
                "Only information you stated and topics you asked about are stored. No diagnosis is inferred. Memory follows your account.")))
            addView(scroll)
            addView(clearAll)
        }
        val dlg = AlertDialog.Builder(act)
            .setTitle(t("我的长期记忆", "My long-term memory"))
            .setView(wrap)
            .setNegativeButton(t("关闭", "Close"), null)
            .create()
        // The size is set once the dialog is shown. For a 1080×2400 px screen this gives 993×1728
        // px.
        dlg.setOnShowListener {
            dlg.window?.setLayout((resources.displayMetrics.widthPixels * 0.92).toInt(),
                (resources.displayMetrics.heightPixels * 0.72).toInt())
        }
        // A second confirmation dialog comes before the irreversible clearAllMemories call.
        clearAll.setOnClickListener {
            AlertDialog.Builder(act)
                .setTitle(t("清空全部记忆", "Clear all memory"))
                .setMessage(t("确定要清空铿鹿记住的全部信息吗？此操作不可恢复。", "Delete everything MiraBex remembers? This cannot be undone."))
                .setNegativeButton(t("取消", "Cancel"), null)
                .setPositiveButton(t("确定清空", "Clear all")) { _, _ -> clearAllMemories(inner) }
                .show()
        }
        dlg.show()
        // Loading starts after the dialog is on screen, so the user first sees the loading note.
        loadMemories(inner)
    }

    /**
     * Shows a loading note, fetches through ApiClient.memories, then either renders the items or
     * replaces the list with the error text. Delete and clear-all call it again to refresh the
     * list.
     */
    fun loadMemories(inner: LinearLayout) {
        inner.removeAllViews()
        inner.addView(UiUtils.note(this, t("正在读取…", "Loading…")))
        UiUtils.bg(this, { ApiClient.memories(token) }) { r ->
            r.onSuccess { renderMemories(inner, it) }
            r.onFailure { inner.removeAllViews(); inner.addView(UiUtils.note(this, UiUtils.err(it))) }
        }
    }

    private fun renderMemories(inner: LinearLayout, items: List<MemoryItem>) {
        inner.removeAllViews()
        if (items.isEmpty()) {
            inner.addView(UiUtils.note(this, t("还没有记住任何信息。聊得越多，我就越懂你。", "Nothing remembered yet. The more we talk, the better I know you.")))
            return
        }
        items.forEach { item ->
            val rb = ItemMemoryBinding.inflate(layoutInflater)
            rb.memContent.text = item.content
            // Any kind other than the three listed, including an empty one, is shown as the user's
            // own statement.
            val kind = when (item.kind) {
                "preference" -> t("偏好", "Preference"); "feedback" -> t("反馈", "Feedback")
                "topic" -> t("曾咨询", "Asked about"); else -> t("用户自述", "You said")
            }
            // Keeps the first ten characters of updatedAt. A value shorter than ten characters
            // yields an empty date, and the date part is then left out of the meta line.
            val date = if (item.updatedAt.length >= 10) item.updatedAt.take(10) else ""
            // Builds text such as "Preference · used 3 times", followed by " · " and the date when
            // one exists.
            rb.memMeta.text = "$kind · ${t("被引用", "used")} ${item.hitCount} ${t("次", "times")}" + if (date.isNotEmpty()) " · $date" else ""
            rb.memDelete.text = t("删除", "Delete")
            rb.memDelete.setOnClickListener {
                // Deletes by the item's ref. On success the whole list is reloaded instead of
                // removing just this row.
                UiUtils.bg(this, { ApiClient.forgetMemory(token, item.ref) }) { r ->
                    r.onSuccess { loadMemories(inner) }
                    r.onFailure { UiUtils.toast(this, UiUtils.err(it)) }
                }
            }
            inner.addView(rb.root)
        }
    }

    private fun clearAllMemories(inner: LinearLayout) {
        UiUtils.bg(this, { ApiClient.forgetAllMemories(token) }) { r ->
            r.onSuccess { UiUtils.toast(this, t("长期记忆已清空", "Memory cleared")); loadMemories(inner) }
            r.onFailure { UiUtils.toast(this, UiUtils.err(it)) }
        }
    }

    // ---------- 清除本地对话（仅本设备） ----------
    private fun confirmClearChats() {
        AlertDialog.Builder(this)
            .setTitle(t("清除本地对话记录", "Clear local chats"))
            .setMessage(t("仅清除本设备保存的对话历史，云端账户与网页版不受影响。", "Only chats stored on this device will be removed."))
            .setNegativeButton(t("取消", "Cancel"), null)
            .setPositiveButton(t("确定清除", "Clear")) { _, _ ->
                ConversationStore.clear(this)
                // Tells the opening screen to drop its in-memory chat. This screen stays open.
                setResult(RESULT_OK, Intent().putExtra("clear_chat", true))
                UiUtils.toast(this, t("本地对话记录已清除", "Local chats cleared"))
            }.show()
    }

    // ---------- 退出登录 ----------
    private fun doLogout() {
        // Clears the stored login and closes the screen. The server is not called here.
        Prefs.logout(this)
        UiUtils.toast(this, t("已退出登录", "Signed out"))
        finish()
    }

    // ---------- 注销账户（验证码 + 风险勾选双重确认） ----------
    private fun openDeleteAccountDialog() {
        val user = Prefs.getUser(this)
        val phone = user?.phone ?: ""
        // Deletion needs both the phone number, which receives the SMS code, and the token.
        if (phone.isEmpty() || token.isEmpty()) {
            UiUtils.toast(this, t("未获取到账户信息，请重新登录", "Account info unavailable")); return
        }
        // Builds one numeric input for the SMS code. edits[0] is the field read when the user
        // confirms.
        val (f, edits) = UiUtils.form(this, listOf(UiUtils.Field(t("手机验证码", "SMS code"), InputType.TYPE_CLASS_NUMBER, 6)))
        val codeBtn = UiUtils.action(this, t("获取验证码", "Send code"))
        codeBtn.setOnClickListener {
            UiUtils.bg(this, { ApiClient.sendCode(phone) }) { r ->
                r.onSuccess { UiUtils.toast(this, t("验证码已发送至 ", "Code sent to ") + mask(phone)) }
                r.onFailure { UiUtils.toast(this, UiUtils.err(it)) }
            }
        }
        val agree = CheckBox(this).apply {
            text = t("我已了解注销风险，确认注销账户", "I understand the account will be permanently deleted")
            textSize = 12.5f; setPadding(UiUtils.dp(this@SettingsActivity, 20), 0, UiUtils.dp(this@SettingsActivity, 20), 0)
        }
        val v = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(UiUtils.note(this@SettingsActivity, t("注销后账户余额、云端对话、API 密钥与长期记忆将一并删除，不可恢复。",
                "Deleting your account permanently removes balance, cloud chats, API keys and memory.")))
            addView(f); addView(codeBtn); addView(agree)
        }
        val dlg = AlertDialog.Builder(this)
            .setTitle(t("注销账户", "Delete account"))
            .setView(v)
            .setNegativeButton(t("取消", "Cancel"), null)
            .setPositiveButton(t("确认注销", "Delete"), null)
            .create()
        dlg.setOnShowListener {
            dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val code = edits[0].text.toString().trim()
                // The risk checkbox is checked before the code, and a code shorter than 4
                // characters is rejected without any request.
                if (!agree.isChecked) { UiUtils.toast(this, t("请先勾选风险确认", "Please confirm the risk")); return@setOnClickListener }
                if (code.length < 4) { UiUtils.toast(this, t("请输入验证码", "Enter the SMS code")); return@setOnClickListener }
                // The dialog closes before the request. On failure only a toast remains, and the
                // user must reopen the dialog to retry.
                dlg.dismiss()
                UiUtils.bg(this, { ApiClient.deleteAccount(token, code) }) { r ->
                    r.onSuccess {
                        // On success the local login is cleared, the caller is told to clear
                        // chats, and the screen closes.
                        Prefs.logout(this)
                        setResult(RESULT_OK, Intent().putExtra("clear_chat", true))
                        UiUtils.toast(this, t("账户已注销", "Account deleted"))
                        finish()
                    }
                    r.onFailure { UiUtils.toast(this, UiUtils.err(it)) }
                }
            }
        }
        dlg.show()
    }

    /**
     * Masks the middle of a phone number, for example "12345678901" becomes "123****8901". Strings
     * shorter than 7 characters are returned unchanged.
     */
    fun mask(p: String) = if (p.length >= 7) p.take(3) + "****" + p.takeLast(4) else p

    // ---------- 检查更新 ----------
    private fun checkUpdate() {
        // Fetches the latest release, then compares its version with this build's VERSION_NAME
        // using UpdateManager.isNewer.
        UiUtils.bg(this, { ApiClient.latestRelease() }) { r ->
            r.onSuccess { rel ->
                if (UpdateManager.isNewer(rel.version, BuildConfig.VERSION_NAME)) {
                    AlertDialog.Builder(this)
                        .setTitle(t("发现新版本", "Update available") + " v" + rel.version)
                        .setMessage(rel.notes.ifEmpty { t("建议更新到最新版本。", "Please update to the latest version.") })
                        .setNegativeButton(t("稍后", "Later"), null)
                        .setPositiveButton(t("下载", "Download")) { _, _ ->
                            try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(rel.url))) }
                            catch (e: Exception) { UiUtils.toast(this, t("无法打开下载链接", "Cannot open download link")) }
                        }.show()
                } else {
                    // Also shown when the server's version equals or is older than the installed
                    // one.
                    UiUtils.toast(this, t("已是最新版本", "You are up to date"))
                }
            }
            r.onFailure { UiUtils.toast(this, UiUtils.err(it)) }
        }
    }
}
