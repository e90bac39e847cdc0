/*
 * Holds a session token, a new-account flag and the user's details.
 */
package com.mirabex.android.data

data class AuthResult(
    val token: String,
    val isNew: Boolean,
    val user: UserInfo
)
