/*
 * Turns one JSON answer object into an immutable AskResult, using a default for any key that is
 * missing. parse first fills three lists from optional arrays, then builds the result in one
 * constructor call. The single source and the ad go through their own parse methods. The full JSON
 * is kept alongside the mapped fields.
 */
package com.mirabex.android.data

import org.json.JSONObject

data class AskResult(
    val query: String,
    val answer: String,
    val source: SourceRef?,
    val sources: List<SourceRef>,
    val alternatives: List<AlternativeRef>,
    val intent: String,
    val intentNote: String,
    val help: List<String>,
    val fromMemory: Boolean,
    val quality: Double,
    val model: String,
    val ad: AdOut?,
    val disclaimer: String,
    val raw: String = ""
) {
    companion object {
        fun parse(o: JSONObject): AskResult {
            val sources = mutableListOf<SourceRef>()
            // If there is no "sources" array, the list stays empty; each element is converted with
            // SourceRef.parse.
            o.optJSONArray("sources")?.let { arr ->
                for (i in 0 until arr.length()) {
                    sources.add(SourceRef.parse(arr.optJSONObject(i))!!)
                }
            }
            val alternatives = mutableListOf<AlternativeRef>()
            // If there is no "alternatives" array, the list is left empty.
            o.optJSONArray("alternatives")?.let { arr ->
                for (i in 0 until arr.length()) {
                    alternatives.add(AlternativeRef.parse(arr.optJSONObject(i)!!))
                }
            }
            val help = mutableListOf<String>()
            o.optJSONArray("help_questions")?.let { arr ->
                for (i in 0 until arr.length()) {
                    // A null or missing entry becomes an empty string rather than being skipped,
                    // so help keeps the array's length.
                    help.add(arr.optString(i, ""))
                }
            }
            return AskResult(
                query = o.optString("query", ""),
                answer = o.optString("answer", ""),
                source = SourceRef.parse(o.optJSONObject("source")),
                sources = sources,
                alternatives = alternatives,
                intent = o.optString("intent", "general"),
                intentNote = o.optString("intent_note", ""),
                help = help,
                fromMemory = o.optBoolean("from_memory", false),
                quality = o.optDouble("quality", 0.0),
                model = o.optString("model", ""),
                ad = AdOut.parse(o.optJSONObject("ad")),
                disclaimer = o.optString(
                    "disclaimer",
                    "本平台仅被动呈现公版中医古籍原文及整理，不构成任何诊断、治疗建议，如有健康问题请咨询执业中医师。"
                ),
                raw = o.toString()
            )
        }
    }
}
