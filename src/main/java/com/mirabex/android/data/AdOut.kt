/*
 * Turns a JSON object into an ad entry, using 0 and an empty string when slot or text is absent.
 */
package com.mirabex.android.data

import org.json.JSONObject

data class AdOut(
    val slot: Int,
    val text: String,
    val url: String?,
) {
    companion object {
        fun parse(o: JSONObject?): AdOut? {
            // A null object gives no ad at all, not an empty one.
            if (o == null) return null
            return AdOut(
                slot = o.optInt("slot", 0),
                text = o.optString("text", ""),
                url = o.optStringOrNull("url"),
            )
        }
    }
}
