/*
 * Holds one stored memory entry with its hit count and update time.
 */
package com.mirabex.android.data

data class MemoryItem(
    val ref: String,
    val kind: String,
    val content: String,
    val hitCount: Int,
    val updatedAt: String
)
