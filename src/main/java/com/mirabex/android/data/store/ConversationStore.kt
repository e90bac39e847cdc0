/*
 * Persists every conversation as one JSON array in a single file, which is rewritten in full on
 * each change. Each write method reads the whole list through all, edits it in memory and passes
 * it to save. @Synchronized on the object serializes these read-modify-write cycles across
 * threads. toSyncPayload reads the same list but emits a different shape, with each payload string
 * turned into a nested object.
 */
package com.mirabex.android.data.store

import android.content.Context
import java.io.File
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * 会话历史本地存储。
 * 每条消息的 payload 以 JSON 字符串保存。
 */
object ConversationStore {

    private const val FILE = "conversations.json"

    /**
     * Resolved on each call against the app's internal files directory.
     */
    private fun file(ctx: Context): File = File(ctx.filesDir, FILE)

    @Synchronized
    fun all(ctx: Context): List<Conversation> {
        val f = file(ctx)
        if (!f.exists()) return emptyList()
        // A read or parse failure of any kind yields an empty list instead of an exception.
        return try {
            val arr = JSONArray(f.readText())
            (0 until arr.length()).mapNotNull { i -> parseConv(arr.optJSONObject(i)) }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * A non-object array element arrives here as null and is dropped by mapNotNull in all.
     */
    private fun parseConv(o: JSONObject?): Conversation? {
        o ?: return null
        val msgs = mutableListOf<StoredMessage>()
        val arr = o.optJSONArray("messages")
        if (arr != null) {
            for (i in 0 until arr.length()) {
                // A non-object message entry is skipped without discarding the rest of the
                // conversation.
                val m = arr.optJSONObject(i) ?: continue
                // Missing fields fall back to role user, empty text and an empty JSON object
                // payload.
                msgs += StoredMessage(
                    role = m.optString("role", "user"),
                    text = m.optString("text", ""),
                    payload = m.optString("payload", "{}"),
                )
            }
        }
        // started_at becomes null when the key is absent or holds JSON null, matching how save
        // writes a missing start time.
        return Conversation(
            id = o.optString("id", ""),
            title = o.optString("title", ""),
            startedAt = if (o.has("started_at") && !o.isNull("started_at")) o.optString("started_at") else null,
            messages = msgs,
        )
    }

    @Synchronized
    fun get(ctx: Context, id: String): Conversation? = all(ctx).firstOrNull { it.id == id }

    @Synchronized
    fun upsert(ctx: Context, conv: Conversation) {
        val list = all(ctx).toMutableList()
        val idx = list.indexOfFirst { it.id == conv.id }
        // An existing id is replaced in place and keeps its position; a new one goes to the front.
        // Example: [A, B] with B' gives [A, B'], then C gives [C, A, B'].
        if (idx >= 0) list[idx] = conv else list.add(0, conv)
        save(ctx, list)
    }

    @Synchronized
    fun delete(ctx: Context, id: String) {
        // An unknown id still rewrites the file with the unchanged list.
        save(ctx, all(ctx).filter { it.id != id })
    }

    @Synchronized
    fun clear(ctx: Context) = save(ctx, emptyList())

    @Synchronized
    fun newId(): String = UUID.randomUUID().toString().replace("-", "").take(24)

    /**
     * Only called from the synchronized methods, so the object lock is already held.
     */
    private fun save(ctx: Context, list: List<Conversation>) {
        val arr = JSONArray()
        for (c in list) {
            val o = JSONObject().apply {
                put("id", c.id)
                put("title", c.title)
                // JSONObject.NULL keeps the key present with a null value; putting a Kotlin null
                // would remove the key.
                put("started_at", c.startedAt ?: JSONObject.NULL)
                val marr = JSONArray()
                for (m in c.messages) {
                    marr.put(JSONObject().apply {
                        put("role", m.role)
                        put("text", m.text)
                        // Payload stays a raw string here, so it round-trips unchanged through
                        // parseConv.
                        put("payload", m.payload)
                    })
                }
                put("messages", marr)
            }
            arr.put(o)
        }
        file(ctx).writeText(arr.toString())
    }

    /** 同步用的载荷：消息 payload 转为 JSON 对象 */
    fun toSyncPayload(ctx: Context): JSONArray {
        // Same structure as save, except that the id goes out as client_id.
        val arr = JSONArray()
        for (c in all(ctx)) {
            val o = JSONObject().apply {
                put("client_id", c.id)
                put("title", c.title)
                put("started_at", c.startedAt ?: JSONObject.NULL)
                val marr = JSONArray()
                for (m in c.messages) {
                    marr.put(JSONObject().apply {
                        put("role", m.role)
                        put("text", m.text)
                        // Invalid payload JSON becomes an empty object, so one bad message does
                        // not abort the whole export.
                        put("payload", try { JSONObject(m.payload) } catch (e: Exception) { JSONObject() })
                    })
                }
                put("messages", marr)
            }
            arr.put(o)
        }
        return arr
    }
}
