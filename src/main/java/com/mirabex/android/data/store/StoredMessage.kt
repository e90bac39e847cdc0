package com.mirabex.android.data.store

/** payload 以 JSON 字符串存储 */
data class StoredMessage(
    val role: String,
    val text: String,
    val payload: String,
)
