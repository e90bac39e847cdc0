package com.mirabex.android

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mirabex.android.data.store.Conversation
import com.mirabex.android.data.store.ConversationStore
import com.mirabex.android.data.store.Prefs
import com.mirabex.android.data.store.StoredMessage
import com.mirabex.android.databinding.ActivityMainBinding
import com.mirabex.android.databinding.ItemAssistantMsgBinding
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

const val USER_JSON = """{"account_id":"MB0001","phone":"13812345678","nickname":"张三","avatar":"AVATAR","has_password":true}"""
const val ASK_JSON = """{"query":"失眠怎么办","answer":"古籍说：**卫气不得入于阴**，故目不瞑。本平台仅被动呈现公版古籍",
 "source":{"origin":"灵枢","title":"大惑论","raw_text":"卫气不得入于阴，常留于阳。"},
 "alternatives":[{"ref":"suwen-2","label":"《素问》· 四气调神大论","origin":"素问"}],
 "help_questions":["失眠平时该怎么调养？"],"ad":{"slot":1,"text":"古籍新书","url":"https://ad.example/card"},"disclaimer":"仅供参考"}"""

@RunWith(RobolectricTestRunner::class)
class ChatScreenTest {
    private val backend = Backend()
    private lateinit var a: MainActivity
    private lateinit var b: ActivityMainBinding

    @After fun tearDown() = backend.close()

    private fun start() {
        backend.on("POST /auth/login_password", """{"token":"tok1","user":${USER_JSON.replace("AVATAR", backend.url("/files/a.png"))}}""")
        backend.on("POST /auth/login_phone", """{"token":"tok2","is_new":true,"user":$USER_JSON}""")
        backend.on("POST /auth/send_code", """{"ok":true}""")
        backend.on("GET /ask", ASK_JSON)
        backend.on("POST /conversations/sync", """{"ok":true}""")
        val seen = backend.requests.size
        a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        b = ActivityMainBinding.bind(a.findViewById(R.id.drawer)!!)
        until { backend.requests.size >= seen + 2 }
        Thread.sleep(100)
        until { true }
    }

    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun loginByPassword() {
        dialog().findViewById<View>(R.id.tabPwd).performClick()
        dialog().findViewById<EditText>(R.id.phoneInput).setText("13812345678")
        dialog().findViewById<EditText>(R.id.pwdInput).setText("secret1")
        dialog().findViewById<View>(R.id.loginBtn).performClick()
        until { Prefs.getToken(a) == "tok1" }
    }

    private fun login() {
        b.loginArea.performClick()
        loginByPassword()
    }

    private fun ask(q: String) {
        val before = backend.received("GET /ask").size
        b.input.setText(q)
        b.send.performClick()
        until { backend.received("GET /ask").size > before && card() != null }
    }

    private fun card(): ItemAssistantMsgBinding? {
        val items = (b.list.adapter as com.mirabex.android.ui.ChatAdapter).items
        val pos = items.indexOfLast { it is com.mirabex.android.ui.ChatItem.Assistant }
        if (pos < 0) return null
        return b.list.findViewHolderForAdapterPosition(pos)?.itemView?.let { ItemAssistantMsgBinding.bind(it) }
    }

    private fun lastAsk() = backend.received("GET /ask").last().requestUrl!!

    @Test fun askWhileLoggedOutKeepsQuestionAndSendsItAfterLogin() {
        start()
        b.input.setText("失眠怎么办")
        b.input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND)
        assertTrue(backend.received("GET /ask").isEmpty())
        loginByPassword()
        until { card()?.answerBody?.text?.toString() == "古籍说：卫气不得入于阴，故目不瞑。" }
        assertEquals("失眠怎么办", lastAsk().queryParameter("q"))
        assertEquals("8", lastAsk().queryParameter("top_k"))
        val body = card()!!.answerBody.text as Spanned
        assertEquals(4, body.getSpans(0, body.length, StyleSpan::class.java).let { body.getSpanStart(it[0]) })
        assertEquals("仅供参考", card()!!.disclaimerFooter.text.toString())
        assertTrue(card()!!.srcMeta.text.toString().contains("《灵枢》 · 大惑论"))
        assertEquals("失眠怎么办", ConversationStore.all(a).single().messages.first().text)
        // The loading row's pulse stops once the answer replaces it.
        until { shadowOf(Looper.getMainLooper()).nextScheduledTaskTime == Duration.ZERO }

        // A recycled card shows no raw text of the answer it showed before.
        val meta = card()!!.srcMeta.text as Spanned
        meta.getSpans(0, meta.length, ClickableSpan::class.java).single().onClick(card()!!.srcMeta)
        b.newChat.performClick()
        backend.on("GET /ask", ASK_JSON.replace("卫气不得入于阴，常留于阳。", ""))
        ask("多梦呢")
        assertEquals(View.GONE, card()!!.ansRaw.visibility)
    }

    @Test fun deepToggleAndHistoryGoWithTheQuestion() {
        start(); login()
        ask("失眠怎么办")
        b.tgDeep.performClick()
        ask("多梦呢")
        assertEquals("14", lastAsk().queryParameter("top_k"))
        assertEquals("""[{"r":"u","t":"失眠怎么办"},{"r":"a","t":"古籍说：**卫气不得入于阴**，故目不瞑。本平台仅被动呈现公版古籍"}]""",
            lastAsk().queryParameter("history"))
    }

    @Test fun recommendedQuestionIsAsked() {
        start(); login()
        until { b.recList.findViewHolderForAdapterPosition(0) != null }
        val row = b.recList.findViewHolderForAdapterPosition(0)!!.itemView
        val q = row.findViewById<TextView>(R.id.recText).text.toString()
        row.performClick()
        until { backend.received("GET /ask").isNotEmpty() }
        assertEquals(q, lastAsk().queryParameter("q"))
    }

    @Test fun welcomeAdShowsAndOpensItsLinkButAnEmptyOneStaysHidden() {
        backend.on("GET /ads/welcome", """{"ad":{"slot":1,"text":"古籍新书上架","url":"https://ad.example/a"}}""")
        start()
        until { b.welcomeAd.visibility == View.VISIBLE }
        assertEquals("古籍新书上架", b.adText.text.toString())
        b.welcomeAd.performClick()
        assertEquals("https://ad.example/a", shadowOf(a).nextStartedActivity.dataString)

        backend.on("GET /ads/welcome", """{"ad":{"slot":1,"text":""}}""")
        start()
        assertEquals(View.GONE, b.welcomeAd.visibility)
    }

    @Test fun answerCardActions() {
        start(); login()
        ask("失眠怎么办")
        val c = card()!!
        val meta = c.srcMeta.text as Spanned
        meta.getSpans(0, meta.length, ClickableSpan::class.java).single().onClick(c.srcMeta)
        assertEquals(View.VISIBLE, c.ansRaw.visibility)
        assertEquals("卫气不得入于阴，常留于阳。", c.ansRaw.text.toString())

        c.copyBtn.performClick()
        val clip = (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        assertEquals("古籍说：**卫气不得入于阴**，故目不瞑。本平台仅被动呈现公版古籍\n出处：《灵枢》 · 大惑论", clip.toString())

        c.adBox.performClick()
        assertEquals("https://ad.example/card", shadowOf(a).nextStartedActivity.dataString)

        c.altsBox.getChildAt(1).performClick()
        until { backend.received("GET /ask").size == 2 }
        assertEquals("suwen-2", lastAsk().queryParameter("focus_ref"))
        assertEquals("失眠怎么办", lastAsk().queryParameter("q"))

        c.helpBox.getChildAt(1).performClick()
        until { backend.received("GET /ask").size == 3 }
        assertEquals("失眠平时该怎么调养？", lastAsk().queryParameter("q"))
    }

    @Test fun loginDialogChecksThePhoneAndLogsInByCode() {
        start()
        b.loginArea.performClick()
        dialog().findViewById<EditText>(R.id.phoneInput).setText("12345")
        dialog().findViewById<View>(R.id.getCode).performClick()
        assertEquals("手机号格式不正确", dialog().findViewById<TextView>(R.id.loginMsg).text.toString())
        assertTrue(backend.received("POST /auth/send_code").isEmpty())

        dialog().findViewById<EditText>(R.id.phoneInput).setText("13812345678")
        dialog().findViewById<View>(R.id.getCode).performClick()
        until { dialog().findViewById<TextView>(R.id.loginMsg).text.toString() == "验证码已发送" }
        assertFalse(dialog().findViewById<View>(R.id.getCode).isEnabled)
        assertEquals("""{"phone":"13812345678"}""", backend.received("POST /auth/send_code").single().body.readUtf8())
        dialog().findViewById<EditText>(R.id.codeInput).setText("123456")
        dialog().findViewById<View>(R.id.loginBtn).performClick()
        until { Prefs.getToken(a) == "tok2" }
        assertEquals("""{"phone":"13812345678","code":"123456"}""", backend.received("POST /auth/login_phone").single().body.readUtf8())
        assertEquals("张三", b.loginName.text.toString())
        assertEquals("账户ID：MB0001", b.loginHint.text.toString())
        assertFalse(dialog().isShowing)
    }

    @Test fun userMenuOpensSettingsAndLogsOut() {
        start(); login()
        until { backend.received("GET /files/a.png").isNotEmpty() }
        b.loginArea.performClick()
        popup().contentView.findViewById<View>(R.id.miProfile).performClick()
        assertEquals(ProfileActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        b.loginArea.performClick()
        popup().contentView.findViewById<View>(R.id.miSettings).performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        b.loginArea.performClick()
        popup().contentView.findViewById<View>(R.id.miLogout).performClick()
        assertEquals("", Prefs.getToken(a))
        assertEquals("未登录", b.loginName.text.toString())
    }

    @Test fun historyOpensAndDeletesConversationsAndNewChatEmptiesTheScreen() {
        start(); login()
        ask("失眠怎么办")
        b.newChat.performClick()
        until { b.historyList.findViewHolderForAdapterPosition(0) != null }
        assertEquals(0, b.list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, b.welcome.visibility)

        b.historyList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        until { card() != null }
        assertEquals(2, b.list.adapter!!.itemCount)
        assertEquals("古籍说：卫气不得入于阴，故目不瞑。", card()!!.answerBody.text.toString())

        b.historyList.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.histMore).performClick()
        popup().contentView.performClick()
        until { b.historyList.adapter!!.itemCount == 0 }
        assertTrue(ConversationStore.all(a).isEmpty())
        assertEquals(0, b.list.adapter!!.itemCount)
    }

    @Test fun storedConversationsAreSyncedAfterLoginAndAfterAnAnswer() {
        val ctx = RuntimeEnvironment.getApplication()
        ConversationStore.upsert(ctx, Conversation("old1", "旧对话", null, mutableListOf(StoredMessage("user", "头疼", "{}"))))
        start(); login()
        until { backend.received("POST /conversations/sync").isNotEmpty() }
        val first = backend.received("POST /conversations/sync").single()
        assertEquals("Bearer tok1", first.getHeader("Authorization"))
        assertTrue(first.body.readUtf8().contains(""""client_id":"old1""""))
        ask("失眠怎么办")
        until { backend.received("POST /conversations/sync").size == 2 }
        assertEquals(2, org.json.JSONObject(backend.received("POST /conversations/sync")[1].body.readUtf8())
            .getJSONArray("conversations").length())
    }
}
