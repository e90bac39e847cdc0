/*
 * Drives the chat screen. A question goes through sendQuestion, which appends it to the current
 * Conversation, saves it with ConversationStore and hands off to askAndRender. askAndRender calls
 * ApiClient.ask on a plain thread and posts the answer back through uiHandler. Login state is read
 * from Prefs, and a question asked while logged out is held in pendingQuestion until
 * onLoginSuccess sends it. The drawer lists stored conversations; on creation the screen also
 * checks for a newer release and can download and install it.
 */
package com.mirabex.android

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewOutlineProvider
import android.view.inputmethod.EditorInfo
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.mirabex.android.data.ApiClient
import com.mirabex.android.data.AppRelease
import com.mirabex.android.data.AskResult
import com.mirabex.android.data.UserInfo
import com.mirabex.android.data.store.Conversation
import com.mirabex.android.data.store.ConversationStore
import com.mirabex.android.data.store.Prefs
import com.mirabex.android.data.store.StoredMessage
import com.mirabex.android.databinding.ActivityMainBinding
import com.mirabex.android.databinding.DialogLoginBinding
import com.mirabex.android.databinding.DialogUpdateBinding
import com.mirabex.android.ui.AvatarLoader
import com.mirabex.android.ui.ChatActionListener
import com.mirabex.android.ui.ChatAdapter
import com.mirabex.android.ui.ChatItem
import com.mirabex.android.ui.HistoryAdapter
import com.mirabex.android.ui.RecAdapter
import com.mirabex.android.ui.Recommendations
import com.mirabex.android.update.UpdateManager

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Request code for starting SettingsActivity; onActivityResult matches on it.
 */
private const val REQ_SETTINGS = 2101

class MainActivity : AppCompatActivity(), ChatActionListener {
    /**
     * Handler on the main looper; background threads use it to hand results back to views.
     */
    private val uiHandler = Handler(Looper.getMainLooper())
    private lateinit var binding: ActivityMainBinding
    private lateinit var chatAdapter: ChatAdapter
    /**
     * The conversation being shown and appended to. It is set at construction, so
     * ConversationStore.newId runs before onCreate, and is later replaced by a new chat or a
     * history item.
     */
    private var currentConv: Conversation = newConversation()

    // 主输入框的深度思考 / 经典模式开关（深度思考开启时 topK 用 14）
    private var deepOn = false
    private var classicOn = false

    // 未登录时缓存待发消息；登录成功后自动重发
    private var pendingQuestion: String? = null
    /**
     * The binding must be set before any helper touches views. Listeners are wired first, then the
     * welcome screen, login area and history are filled, and the update check starts last on its
     * own thread.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        chatAdapter = ChatAdapter(this)
        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = chatAdapter
        binding.recList.layoutManager = LinearLayoutManager(this)

        binding.toolbar.setNavigationOnClickListener { binding.drawer.openDrawer(binding.drawerPanel) }

        binding.send.setOnClickListener { onSendClicked() }
        // Only the IME send action is consumed by returning true; other editor actions fall
        // through to default handling.
        binding.input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) { onSendClicked(); true } else false
        }

        binding.newChat.setOnClickListener { startNewChat() }

        // 登录入口（未登录→登录弹窗；已登录→用户菜单）
        binding.loginArea.setOnClickListener { onLoginAreaClick() }

        binding.appVersion.text = "v" + BuildConfig.VERSION_NAME

        setupComposerToggles()

        resumeOrNew()
        refreshLoginArea()
        loadHistory()
        checkUpdate()   // 进入页即检查新版本
    }

    /** 打开APP默认进入新对话界面，不自动续上一段聊天 */
    private fun resumeOrNew() {
        currentConv = newConversation()
        showConversation(currentConv, animate = false)
    }

    /**
     * Rebuilds the chat list from stored messages. User rows take the text directly, while
     * assistant rows are re-parsed from their JSON payload, and a payload that fails to parse is
     * dropped without notice. Each assistant item gets skipLoad = !animate.
     */
    private fun showConversation(conv: Conversation, animate: Boolean) {
        currentConv = conv
        chatAdapter.clear()
        conv.messages.forEach { m ->
            if (m.role == "user") chatAdapter.add(ChatItem.User(m.text))
            else (try { AskResult.parse(JSONObject(m.payload)) } catch (_: Exception) { null })?.let {
                chatAdapter.add(ChatItem.Assistant(it, skipLoad = !animate))
            }
        }
        // The welcome panel and recommendations appear only for a conversation with no messages.
        val empty = conv.messages.isEmpty()
        binding.welcome.visibility = if (empty) View.VISIBLE else View.GONE
        if (empty) showWelcome()
    }

    /**
     * Tapping a recommendation goes straight to sendQuestion, so it meets the same login check as
     * a typed question.
     */
    private fun showWelcome() {
        val recs = Recommendations.take(this)
        binding.recList.adapter = RecAdapter(recs) { q -> sendQuestion(q) }
        // 首页广告：后台加载，有文案才显示，链接以 http 开头才可点击
        Thread {
            // Any failure becomes null, which leaves the ad view untouched.
            val ad = try { ApiClient.adsWelcome() } catch (_: Exception) { null }
            uiHandler.post {
                if (ad != null && ad.text.isNotEmpty()) {
                    binding.adText.text = ad.text
                    binding.welcomeAd.visibility = View.VISIBLE
                    val url = ad.url
                    // Only URLs starting with "http" get a click handler; otherwise the listener
                    // is cleared so an earlier one does not stay attached.
                    if (!url.isNullOrEmpty() && url.startsWith("http")) {
                        binding.welcomeAd.setOnClickListener { onAdClick(url) }
                    } else {
                        binding.welcomeAd.setOnClickListener(null)
                    }
                }
            }
        }.start()
    }

    /**
     * Blank or whitespace-only input is ignored.
     */
    private fun onSendClicked() {
        val q = binding.input.text.toString().trim()
        if (q.isEmpty()) return
        sendQuestion(q)
    }

    private fun sendQuestion(text: String) {
        val token = Prefs.getToken(this)
        // With no token, the text is parked in pendingQuestion, and a later call overwrites an
        // earlier one. The method returns before the input is cleared, so the typed text stays in
        // the box.
        if (token.isEmpty()) {
            // 未登录：缓存问题，登录成功后自动发送
            pendingQuestion = text
            Toast.makeText(this, "请先登录后再提问", Toast.LENGTH_SHORT).show()
            openLoginDialog()
            return
        }
        binding.input.setText("")

        // The first message names the conversation: a 30-character question yields a title of its
        // first 20 characters.
        if (currentConv.messages.isEmpty()) {
            currentConv.title = text.take(20)
            currentConv.startedAt = nowIso()
        }
        chatAdapter.add(ChatItem.User(text))
        // User messages are stored with a "{}" payload; showConversation parses the payload only
        // for non-user roles.
        currentConv.messages.add(StoredMessage("user", text, "{}"))
        // The conversation is saved before the network call, so the question survives a failed
        // request.
        ConversationStore.upsert(this, currentConv)

        binding.welcome.visibility = View.GONE
        scrollBottom()

        // Counted after the current question was added, so a count of 1 means this is the
        // conversation's first question.
        val firstTurn = currentConv.messages.count { it.role == "user" } == 1
        // Deep mode raises topK from 8 to 14.
        askAndRender(text, focusRef = null, first = firstTurn, topK = if (deepOn) 14 else 8)
    }

    /**
     * 提问并渲染。
     * @param query 用于请求的问题文本
     * @param focusRef 聚焦原文，仅在换一部古籍时传入，平时为 null
     */
    private fun askAndRender(query: String, focusRef: String?, first: Boolean, topK: Int = 8) {
        // An empty token is sent as null in the ask call below.
        val token = Prefs.getToken(this)
        // 历史：带上最近 5 条消息，每条取前 80 字；刚加入的本次提问不计入
        val priorMsgs = currentConv.messages.toList().let { list ->
            if (focusRef == null && list.isNotEmpty() && list.last().role == "user" && list.last().text == query)
                // The question just appended by sendQuestion is the last entry, so it is dropped
                // here to avoid sending it twice. On a focusRef retry the list is kept whole. For
                // example, 8 stored messages ending in this question leave 7, of which the last 5
                // are sent.
                list.dropLast(1) else list
        }
        val histArr = JSONArray().apply {
            priorMsgs.takeLast(5).forEach { m ->
                put(JSONObject().put("r", if (m.role == "assistant") "a" else "u")
                    .put("t", m.text.take(80)))
            }
        }
        // An empty history is sent as null rather than "[]".
        val histStr = if (histArr.length() > 0) histArr.toString() else null
        val cid = currentConv.id

        // The placeholder is kept in a variable so that exactly this item is removed on success or
        // failure.
        val loading = ChatItem.Loading()
        chatAdapter.add(loading)
        scrollBottom()

        Thread {
            try {
                val result = ApiClient.ask(query, topK, focusRef, first, token.ifEmpty { null }, histStr, cid)
                uiHandler.post {
                    chatAdapter.removeItem(loading)
                    chatAdapter.add(ChatItem.Assistant(result, skipLoad = false))
                    // The raw response is stored as the payload, which is what showConversation
                    // later re-parses with AskResult.parse.
                    currentConv.messages.add(StoredMessage("assistant", result.answer, result.raw))
                    ConversationStore.upsert(this, currentConv)
                    scrollBottom()
                    // The history list is reloaded because the conversation now has messages;
                    // syncNow then uploads it if the user is logged in.
                    loadHistory()
                    syncNow()
                }
            } catch (e: Exception) {
                uiHandler.post {
                    chatAdapter.removeItem(loading)
                    // On failure nothing is saved, so the stored conversation ends with the user's
                    // question.
                    Toast.makeText(this, "请求失败：${e.message}", Toast.LENGTH_LONG).show()
                }
            }
        }.start()
    }

    /** 换一部古籍：仍针对原问题(query)重新回答，据 focusRef 换材料 */
    override fun onAlternative(query: String, ref: String) {
        askWithFocus(query, ref)
    }

    private fun askWithFocus(query: String, focusRef: String) {
        Toast.makeText(this, "正在换一部古籍…", Toast.LENGTH_SHORT).show()
        // The query is not appended to the messages again, so no new user row appears; first is
        // always false for these retries.
        askAndRender(query, focusRef, first = false, topK = if (deepOn) 14 else 8)
    }

    // ===== 主输入框：深度思考 / 经典 两个开关 =====
    private fun setupComposerToggles() {
        val offToggle = R.drawable.bg_toggle
        val onToggle = R.drawable.bg_toggle_on
        // These local functions restyle each toggle from its current flag; they are called once at
        // the end so the first drawing matches the flags.
        fun applyDeep() {
            binding.tgDeep.background = getDrawable(if (deepOn) onToggle else offToggle)
            binding.tgDeep.setTextColor(resources.getColor(if (deepOn) R.color.brand_dark else R.color.ink_2, null))
            binding.tgDeep.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (deepOn) R.drawable.dot_brand else R.drawable.dot_gray, 0, 0, 0)
        }
        fun applyClassic() {
            binding.tgClassic.background = getDrawable(if (classicOn) onToggle else offToggle)
            binding.tgClassic.setTextColor(resources.getColor(if (classicOn) R.color.brand_dark else R.color.ink_2, null))
            binding.tgClassic.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (classicOn) R.drawable.dot_brand else R.drawable.dot_gray, 0, 0, 0)
        }
        binding.tgDeep.setOnClickListener { deepOn = !deepOn; applyDeep() }
        binding.tgClassic.setOnClickListener { classicOn = !classicOn; applyClassic() }
        applyDeep(); applyClassic()
    }

    /**
     * post delays the scroll until after the adapter change; the guard avoids scrolling to
     * position -1 on an empty list.
     */
    private fun scrollBottom() {
        binding.list.post { if (chatAdapter.itemCount > 0) binding.list.scrollToPosition(chatAdapter.itemCount - 1) }
    }

    /**
     * Minute-precision local time, stored as startedAt when a conversation's first question is
     * sent.
     */
    private fun nowIso(): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())

    /**
     * Routed through sendQuestion, so the login check and history saving apply.
     */
    override fun onHelp(question: String) { sendQuestion(question) }

    override fun onCopy(text: String) {
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("铿鹿答案", text))
        Toast.makeText(this, "已复制到剪贴板", Toast.LENGTH_SHORT).show()
    }

    override fun onAdClick(url: String?) {
        // A null or empty URL is ignored; any other value is passed to ACTION_VIEW as given, with
        // no "http" check here.
        if (!url.isNullOrEmpty()) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    // ===== 登录 =====
    /** 刷新登录区显示：已登录用昵称（空则"已登录"）+ 账户ID + 小箭头；否则"未登录"。点击行为由 [onLoginAreaClick] 决定 */
    private fun refreshLoginArea() {
        val u = Prefs.getUser(this)
        if (u != null) {
            binding.loginName.text = u.nickname.ifEmpty { "已登录" }
            binding.loginHint.text = "账户ID：${u.accountId}"
            binding.nickArrow.visibility = View.VISIBLE
            AvatarLoader.load(u.avatar, binding.avatarImg, R.drawable.ic_person)
        } else {
            binding.loginName.text = "未登录"
            binding.loginHint.text = "点击登录账户"
            binding.nickArrow.visibility = View.GONE
            binding.avatarImg.setImageResource(R.drawable.ic_person)
        }
        // The avatar clip is applied again on every refresh.
        setupAvatarClip()
    }

    /** 圆形裁剪头像；post 到布局完成后再设置 */
    private fun setupAvatarClip() {
        // post waits until the view has been laid out, because the oval is sized from view.width
        // and view.height, which are 0 before layout.
        binding.avatarImg.post {
            binding.avatarImg.clipToOutline = true
            binding.avatarImg.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setOval(0, 0, view.width, view.height)
                }
            }
        }
    }

    /** 登录区入口：未登录→登录弹窗；已登录→用户菜单 */
    private fun onLoginAreaClick() {
        // The choice depends on the stored user from Prefs, not on the token.
        if (Prefs.getUser(this) == null) openLoginDialog() else openUserMenu()
    }

    /** 已登录点登录区：弹出小菜单，含「个人中心」「系统设置」「退出登录」 */
    private fun openUserMenu() {
        if (Prefs.getUser(this) == null) return
        val pv = layoutInflater.inflate(R.layout.popup_usermenu, null)
        val pop = PopupWindow(pv,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true)
        pop.setBackgroundDrawable(ContextCompat.getDrawable(
            this, R.drawable.bg_popup_menu))
        pop.elevation = 8f
        // 测量宽度按 drawerPanel 算（未布局时用屏幕宽），菜单宽 = 测量宽 ×0.7，且不小于 150dp
        val refW = if (binding.drawerPanel.width > 0) binding.drawerPanel.width else resources.displayMetrics.widthPixels
        val mw = View.MeasureSpec.makeMeasureSpec(refW, View.MeasureSpec.AT_MOST)
        // The height spec 0 is UNSPECIFIED, so only the width is bounded, at most refW.
        pv.measure(mw, 0)
        val target = (pv.measuredWidth.coerceAtLeast(1) * 0.7f).toInt()
        pop.width = kotlin.math.max(target, (150 * resources.displayMetrics.density).toInt())
        pv.findViewById<TextView>(R.id.miProfile).text = AppLang.t(this, "个人中心", "Profile")
        pv.findViewById<TextView>(R.id.miSettings).text = AppLang.t(this, "系统设置", "Settings")
        pv.findViewById<TextView>(R.id.miLogout).text = AppLang.t(this, "退出登录", "Log out")
        pv.findViewById<View>(R.id.miProfile).setOnClickListener {
            pop.dismiss(); startActivity(Intent(this, ProfileActivity::class.java))
        }
        pv.findViewById<View>(R.id.miSettings).setOnClickListener {
            pop.dismiss(); startActivityForResult(Intent(this, SettingsActivity::class.java), REQ_SETTINGS)
        }
        pv.findViewById<View>(R.id.miLogout).setOnClickListener { pop.dismiss(); doLogout() }
        // 菜单右侧与头像右侧对齐
        val anchor = binding.avatarImg
        // If the avatar is 120 px wide and the popup 450 px, xOff is -330 and becomes 0, so the
        // menu starts at the avatar's left edge. Right edges line up only when the avatar is at
        // least as wide as the popup.
        val xOff = anchor.width - pop.width
        pop.showAsDropDown(anchor, if (xOff >= 0) xOff else 0, 6)
    }

    override fun onResume() {
        super.onResume()
        // Coming back from the profile or settings screens shows any changed name or avatar.
        if (::binding.isInitialized) refreshLoginArea()   // 返回时刷新登录区文案
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 设置页要求清空对话时，回到新对话
        if (requestCode == REQ_SETTINGS && resultCode == RESULT_OK && data?.getBooleanExtra("clear_chat", false) == true) {
            startNewChat()
            loadHistory()
        }
    }

    /**
     * Clears the local login through Prefs.logout and redraws the login area; no network call is
     * made here.
     */
    private fun doLogout() {
        Prefs.logout(this)
        refreshLoginArea()
        Toast.makeText(this, "已退出登录", Toast.LENGTH_SHORT).show()
    }

    private fun openLoginDialog() {
        val d = DialogLoginBinding.inflate(layoutInflater)
        // The current mode is read by the login button at click time, so it picks the code or
        // password request path.
        var mode = "code"
        fun applyMode(m: String) {
            mode = m
            val isCode = m == "code"
            // The active tab text uses the accent colour and the inactive one grey; code mode
            // shows the code row, while password mode shows the password field.
            d.tabCode.setTextColor(if (isCode) 0xFFB23A2E.toInt() else 0xFF8A8A8A.toInt())
            d.tabPwd.setTextColor(if (isCode) 0xFF8A8A8A.toInt() else 0xFFB23A2E.toInt())
            d.codeRow.visibility = if (isCode) View.VISIBLE else View.GONE
            d.pwdInput.visibility = if (isCode) View.GONE else View.VISIBLE
        }
        d.tabCode.setOnClickListener { applyMode("code") }
        d.tabPwd.setOnClickListener { applyMode("pwd") }
        applyMode("code")

        val dialog = AlertDialog.Builder(this).setView(d.root).create()

        d.getCode.setOnClickListener {
            val phone = d.phoneInput.text.toString().trim()
            // Accepts 11 digits starting with 1 whose second digit is 3 to 9: 13812345678 passes,
            // 12812345678 fails.
            if (!phone.matches(Regex("^1[3-9]\\d{9}$"))) { d.loginMsg.text = "手机号格式不正确"; return@setOnClickListener }
            Thread {
                // The countdown starts only after the send-code request returns without an
                // exception.
                try { ApiClient.sendCode(phone); uiHandler.post { d.loginMsg.text = "验证码已发送"; startCodeCountdown(d) } }
                catch (e: Exception) { uiHandler.post { d.loginMsg.text = "发送失败：${e.message}" } }
            }.start()
        }

        d.loginBtn.setOnClickListener {
            val phone = d.phoneInput.text.toString().trim()
            if (!phone.matches(Regex("^1[3-9]\\d{9}$"))) { d.loginMsg.text = "手机号格式不正确"; return@setOnClickListener }
            Thread {
                try {
                    val res = if (mode == "code") {
                        val code = d.codeInput.text.toString().trim()
                        ApiClient.loginPhone(phone, code)
                    } else {
                        val pwd = d.pwdInput.text.toString()
                        ApiClient.loginPassword(phone, pwd)
                    }
                    // Login state is saved and the UI refreshed before the dialog closes.
                    uiHandler.post { onLoginSuccess(res.token, res.user); dialog.dismiss() }
                } catch (e: Exception) { uiHandler.post { d.loginMsg.text = "登录失败：${e.message}" } }
            }.start()
        }
        dialog.show()
    }

    /**
     * Seconds left before the get-code button is enabled again; the countdown thread counts it
     * down.
     */
    private var codeCountDown = 0
    private fun startCodeCountdown(d: DialogLoginBinding) {
        codeCountDown = 60
        d.getCode.isEnabled = false
        // The thread posts the current value once a second; after 60 ticks it restores the button
        // label and enables it again.
        Thread {
            while (codeCountDown > 0) {
                uiHandler.post { d.getCode.text = "${codeCountDown}s" }
                Thread.sleep(1000); codeCountDown--
            }
            uiHandler.post { d.getCode.isEnabled = true; d.getCode.text = "获取验证码" }
        }.start()
    }

    /**
     * Token and user must be in Prefs first, because refreshLoginArea, loadHistory, syncNow and
     * the resent question all read them. pendingQuestion is cleared before the resend so it is
     * sent once.
     */
    private fun onLoginSuccess(token: String, user: UserInfo) {
        Prefs.setToken(this, token)
        Prefs.setUser(this, user)
        refreshLoginArea()
        loadHistory()
        syncNow()   // 登录后立即把本机历史上传云端
        Toast.makeText(this, if (user.nickname.isNotEmpty()) "欢迎，" + user.nickname else "登录成功", Toast.LENGTH_SHORT).show()
        // 未登录时被拦截的问题，登录后自动发送
        pendingQuestion?.let { q -> pendingQuestion = null; sendQuestion(q) }
    }

    // ===== 侧边栏 =====
    private fun startNewChat() {
        // A fresh, empty conversation replaces the one on screen; it enters history only once it
        // has a message.
        currentConv = newConversation()
        showConversation(currentConv, animate = false)
        binding.drawer.closeDrawer(binding.drawerPanel)
        loadHistory()
    }

    /**
     * Only conversations with at least one message are listed. The layout manager and adapter are
     * replaced on every call.
     */
    private fun loadHistory() {
        val list = ConversationStore.all(this).filter { it.messages.isNotEmpty() }
        binding.historyList.layoutManager = LinearLayoutManager(this)
        // Deleting the conversation on screen starts a new chat, which also reloads history;
        // deleting any other conversation just reloads the list.
        binding.historyList.adapter = HistoryAdapter(list,
            onOpen = { c ->
                showConversation(c, animate = false)
                binding.drawer.closeDrawer(binding.drawerPanel)
            },
            onDelete = { c ->
                ConversationStore.delete(this, c.id)
                if (c.id == currentConv.id) startNewChat() else loadHistory()
            })
    }

    /**
     * A new conversation has a fresh id, an empty title, no start time and an empty message list.
     */
    private fun newConversation() = Conversation(ConversationStore.newId(), "", null, mutableListOf())

    /** 已登录就把本机对话上传同步；未登录静默跳过 */
    private fun syncNow() {
        val token = Prefs.getToken(this)
        if (token.isEmpty()) return
        val arr = ConversationStore.toSyncPayload(this)
        // An empty payload skips starting a thread.
        if (arr.length() == 0) return
        // Upload failures are swallowed; local data is left as it is.
        Thread { try { ApiClient.syncConversations(arr, token) } catch (_: Exception) {} }.start()
    }

    // ===== 检查更新（进入页即检查） =====
    private fun checkUpdate() {
        Thread {
            try {
                val rel = ApiClient.latestRelease()
                // The dialog opens only when the server version is newer and a download URL is
                // present.
                if (UpdateManager.isNewer(rel.version, BuildConfig.VERSION_NAME) && rel.url.isNotEmpty()) {
                    uiHandler.post { showUpdateDialog(rel) }
                }
            } catch (_: Exception) { /* 检查失败静默，不打扰用户 */ }
        }.start()
    }

    /**
     * A forced release makes the dialog non-cancellable and hides the "Later" button.
     */
    private fun showUpdateDialog(rel: AppRelease) {
        val d = DialogUpdateBinding.inflate(layoutInflater)
        d.updateVersion.text = "最新版本 v" + rel.version
        d.updateNotes.text = rel.notes.ifEmpty { "修复若干问题，提升使用体验。" }
        val dialog = AlertDialog.Builder(this)
            .setView(d.root)
            .setCancelable(!rel.force)
            .create()
        d.updateLater.visibility = if (rel.force) View.GONE else View.VISIBLE
        d.updateLater.setOnClickListener { dialog.dismiss() }
        // Both buttons are disabled so a second download cannot start; after a download failure
        // only "Update now" is enabled again.
        d.updateNow.setOnClickListener {
            d.updateNow.isEnabled = false
            d.updateLater.isEnabled = false
            d.updateProgress.visibility = View.VISIBLE
            d.updatePct.visibility = View.VISIBLE
            downloadAndInstall(rel, d)
        }
        dialog.show()
    }

    private fun downloadAndInstall(rel: AppRelease, b: DialogUpdateBinding) {
        Thread {
            // Characters other than letters, digits, dot, underscore and hyphen become
            // underscores: "2.1 beta/3" gives mirabex-2.1_beta_3.apk.
            val versionTag = rel.version.replace(Regex("[^A-Za-z0-9._-]"), "_")
            val file = File(UpdateManager.updateDir(this), "mirabex-$versionTag.apk")
            // ok holds the result of UpdateManager.download, or false when it throws.
            val ok = try {
                UpdateManager.download(rel.url, file) { pct ->
                    uiHandler.post {
                        b.updateProgress.progress = pct
                        b.updatePct.text = "$pct%"
                    }
                }
            } catch (e: Exception) {
                uiHandler.post {
                    Toast.makeText(this, "下载失败：${e.message}", Toast.LENGTH_LONG).show()
                    b.updateNow.isEnabled = true
                }
                false
            }
            // Installation is attempted on the main thread, and only when ok is true.
            uiHandler.post {
                if (ok) {
                    b.updatePct.text = "下载完成，正在安装…"
                    try { UpdateManager.install(this, file) }
                    catch (e: Exception) { Toast.makeText(this, "安装失败：${e.message}", Toast.LENGTH_LONG).show() }
                }
            }
        }.start()
    }
}
