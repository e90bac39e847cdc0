/*
 * Reads an alternative reference from a JSON object, using empty strings when ref, label or origin
 * is absent.
 */
package com.mirabex.android.data

import org.json.JSONObject

data class AlternativeRef(
    val ref: String,
    val label: String,
    val origin: String,
    val title: String?,
) {
    companion object {
        /**
         * Unlike AdOut.parse, this takes a non-null object, so callers must handle a null JSON
         * value before calling.
         */
        fun parse(o: JSONObject): AlternativeRef = AlternativeRef(
            ref = o.optString("ref", ""),
            label = o.optString("label", ""),
            origin = o.optString("origin", ""),
            title = o.optStringOrNull("title"),
        )
    }
}
