/*
 * Null-tolerant org.json readers: missing, JSON-null or empty string fields become null, and a
 * null array becomes an empty list.
 */
package com.mirabex.android.data

import org.json.JSONArray
import org.json.JSONObject

// === JSON 小工具 ===

fun JSONObject.optStringOrNull(key: String): String? =
    if (has(key) && !isNull(key)) optString(key, "").ifEmpty { null } else null

fun JSONArray?.toListStrings(): List<String> {
    if (this == null) return emptyList()
    val out = mutableListOf<String>()
    for (i in 0 until length()) out.add(optString(i, ""))
    return out
}
