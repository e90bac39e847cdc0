package com.mirabex.android

import android.graphics.Typeface
import android.text.style.StyleSpan
import com.mirabex.android.data.AskResult
import com.mirabex.android.data.UserInfo
import com.mirabex.android.data.store.Conversation
import com.mirabex.android.data.store.ConversationStore
import com.mirabex.android.data.store.Prefs
import com.mirabex.android.data.store.StoredMessage
import com.mirabex.android.ui.ChatAdapter
import com.mirabex.android.ui.Recommendations
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChatRulesTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @Test fun recommendationDeckShowsEveryQuestionOnceThenTopsUpWithoutTheLastGroup() {
        val seen = (1..25).flatMap { Recommendations.take(ctx) }
        assertEquals(100, seen.toSet().size)

        ctx.getSharedPreferences("mirabex_rec", 0).edit().clear().commit()
        val takes = (1..34).map { Recommendations.take(ctx, 3) }
        assertEquals(99, takes.take(33).flatten().toSet().size)
        assertEquals(3, takes[33].toSet().size)
        assertTrue(takes[33].none { it in takes[32] })
        assertEquals(takes.take(33).flatten().toSet().plus(takes[33]).size, 100)
    }

    @Test fun answerTextRules() {
        assertEquals("答案", ChatAdapter.stripEmbeddedDisclaimer("答案 本站提供中医古籍文献检索服务…本平台仅被动呈现…"))
        assertEquals("无标记", ChatAdapter.stripEmbeddedDisclaimer("无标记"))
        val r = ChatAdapter.renderAnswer("a **b** c **d")
        assertEquals("a b c **d", r.toString())
        val span = r.getSpans(0, r.length, StyleSpan::class.java).single()
        assertEquals(listOf(2, 3, Typeface.BOLD), listOf(r.getSpanStart(span), r.getSpanEnd(span), span.style))
    }

    @Test fun askResultParsesSparseAnswersAndRefusesBadListEntries() {
        val r = AskResult.parse(JSONObject("""{"answer":"x","alternatives":[{"ref":"a"}],"ad":{"text":"t"}}"""))
        assertEquals(listOf("general", "", "a", "t"), listOf(r.intent, r.alternatives[0].label, r.alternatives[0].ref, r.ad!!.text))
        assertNull(r.source)
        assertNull(r.ad!!.url)
        assertTrue(r.disclaimer.startsWith("本平台仅被动呈现"))
        assertEquals("x", JSONObject(r.raw).getString("answer"))
        assertThrows(NullPointerException::class.java) { AskResult.parse(JSONObject("""{"sources":[1]}""")) }
    }

    @Test fun conversationStoreOrderRoundTripAndSyncPayload() {
        ConversationStore.upsert(ctx, Conversation("a", "A", null, mutableListOf(StoredMessage("user", "q", "not json"))))
        ConversationStore.upsert(ctx, Conversation("b", "B", "2026-01-01 10:00", mutableListOf()))
        ConversationStore.upsert(ctx, Conversation("a", "A2", null, mutableListOf()))
        assertEquals(listOf("b", "a"), ConversationStore.all(ctx).map { it.id })
        assertEquals("A2", ConversationStore.get(ctx, "a")!!.title)
        assertNull(ConversationStore.get(ctx, "a")!!.startedAt)

        ConversationStore.upsert(ctx, Conversation("a", "A", null, mutableListOf(StoredMessage("user", "q", "not json"))))
        val payload = ConversationStore.toSyncPayload(ctx).getJSONObject(1)
        assertEquals("a", payload.getString("client_id"))
        assertEquals(0, payload.getJSONArray("messages").getJSONObject(0).getJSONObject("payload").length())

        ConversationStore.delete(ctx, "b")
        assertEquals(listOf("a"), ConversationStore.all(ctx).map { it.id })
        File(ctx.filesDir, "conversations.json").writeText("{broken")
        assertTrue(ConversationStore.all(ctx).isEmpty())
        assertEquals(24, ConversationStore.newId().length)
    }

    @Test fun prefsKeepTokenAndUserAndLogOutBoth() {
        assertEquals("", Prefs.getToken(ctx))
        assertNull(Prefs.getUser(ctx))
        val u = UserInfo("MB1", "13812345678", true, 1.5, "张三", "http://a/b.png", "personal", "verified", "李四")
        Prefs.setToken(ctx, "t")
        Prefs.setUser(ctx, u)
        assertEquals(u, Prefs.getUser(ctx))
        Prefs.logout(ctx)
        assertEquals("", Prefs.getToken(ctx))
        assertNull(Prefs.getUser(ctx))
        ctx.getSharedPreferences("mirabex_prefs", 0).edit().putString("user", "{oops").commit()
        assertNull(Prefs.getUser(ctx))
    }
}
