/*
 * Reads one source reference from JSON that may be absent. parse returns null for a null object.
 * Otherwise origin and raw_text fall back to empty strings, and the other descriptive fields are
 * read with optStringOrNull.
 */
package com.mirabex.android.data

import org.json.JSONObject

data class SourceRef(
    val origin: String,
    val title: String?,
    val chapter: String?,
    val rawText: String,
    val dynasty: String?,
    val author: String?,
    val category: String?
) {
    companion object {
        fun parse(o: JSONObject?): SourceRef? {
            if (o == null) return null
            return SourceRef(
                origin = o.optString("origin", ""),
                title = o.optStringOrNull("title"),
                chapter = o.optStringOrNull("chapter"),
                rawText = o.optString("raw_text", ""),
                dynasty = o.optStringOrNull("dynasty"),
                author = o.optStringOrNull("author"),
                category = o.optStringOrNull("category")
            )
        }
    }
}
