/*
 * Thread with a fixed id; title, start time and messages stay mutable.
 */
package com.mirabex.android.data.store

data class Conversation(
    val id: String,
    var title: String,
    var startedAt: String?,
    val messages: MutableList<StoredMessage>,
)
