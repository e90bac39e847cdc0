/*
 * Keeps the auth token and a cached user profile in one private SharedPreferences file. setUser
 * serializes the profile to a JSON string under a single key, and getUser parses it back with the
 * same field names and defaults. logout removes both keys together. All writes use apply, which
 * commits asynchronously.
 */
package com.mirabex.android.data.store

import android.content.Context
import android.content.SharedPreferences
import com.mirabex.android.data.UserInfo
import org.json.JSONObject

object Prefs {
    private const val NAME = "mirabex_prefs"
    private const val KEY_TOKEN = "token"
    private const val KEY_USER = "user"

    /**
     * MODE_PRIVATE makes the file readable only by this app.
     */
    private fun sp(ctx: Context): SharedPreferences =
        ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    /**
     * Returns an empty string, never null, when no token is stored.
     */
    fun getToken(ctx: Context): String = sp(ctx).getString(KEY_TOKEN, "") ?: ""
    fun setToken(ctx: Context, token: String) = sp(ctx).edit().putString(KEY_TOKEN, token).apply()

    fun getUser(ctx: Context): UserInfo? {
        // Returns null without parsing when no profile has been saved.
        val s = sp(ctx).getString(KEY_USER, null) ?: return null
        return try {
            val o = JSONObject(s)
            // Defaults for missing keys match the UserInfo constructor defaults.
            UserInfo(
                accountId = o.optString("account_id", ""),
                phone = o.optString("phone", ""),
                hasPassword = o.optBoolean("has_password", false),
                balance = o.optDouble("balance", 0.0),
                nickname = o.optString("nickname", ""),
                avatar = o.optString("avatar", ""),
                certType = o.optString("cert_type", "none"),
                certStatus = o.optString("cert_status", "none"),
                certName = o.optString("cert_name", ""),
            )
        } catch (e: Exception) {
            // A corrupt stored string also yields null, the same result as having no user.
            null
        }
    }

    fun setUser(ctx: Context, user: UserInfo) {
        val o = JSONObject().apply {
            put("account_id", user.accountId)
            put("phone", user.phone)
            put("has_password", user.hasPassword)
            // Stored as a JSON number and read back with optDouble, which defaults to 0.0.
            put("balance", user.balance)
            put("nickname", user.nickname)
            put("avatar", user.avatar)
            put("cert_type", user.certType)
            put("cert_status", user.certStatus)
            put("cert_name", user.certName)
        }
        sp(ctx).edit().putString(KEY_USER, o.toString()).apply()
    }

    fun logout(ctx: Context) {
        // Both removals share one editor, so they are applied as a single batch.
        sp(ctx).edit().remove(KEY_TOKEN).remove(KEY_USER).apply()
    }
}
