/*
 * Immutable account record; avatar and the three cert fields have defaults when omitted.
 */
package com.mirabex.android.data

data class UserInfo(
    val accountId: String,
    val phone: String,
    val hasPassword: Boolean,
    val balance: Double,
    val nickname: String,
    val avatar: String = "",
    val certType: String = "none",
    val certStatus: String = "none",
    val certName: String = "",
)
