/*
 * Holds the update reply; parse never fails on a missing field and fills in empty strings, false
 * and a size of 0 instead.
 */
package com.mirabex.android.data

import org.json.JSONObject

// === 自动更新 /app/latest → {version, url, notes, force, size} ===

data class AppRelease(val version: String, val url: String, val notes: String, val force: Boolean, val size: Long) {
    companion object {
        fun parse(o: JSONObject) = AppRelease(
            o.optString("version", ""), o.optString("url", ""), o.optString("notes", ""),
            o.optBoolean("force", false), o.optLong("size", 0)
        )
    }
}
