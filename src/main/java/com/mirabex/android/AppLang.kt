package com.mirabex.android

import android.content.Context

/**
 * App-wide language setting. Chinese is the default; English is available as well.
 * Persisted so it survives restarts.
 */
object AppLang {
    private const val PREF = "mirabex_prefs"
    private const val KEY = "mirabex_lang"

    /**
     * A missing key or any stored value other than "en" counts as Chinese.
     */
    fun isEn(ctx: Context): Boolean =
        ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(KEY, "zh") == "en"

    /**
     * Anything but "en" is saved as "zh", so only these two values are ever stored.
     */
    fun set(ctx: Context, lang: String) {
        ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit()
            .putString(KEY, if (lang == "en") "en" else "zh").apply()
    }

    /** Pick the Chinese or English string by the current app language. */
    fun t(ctx: Context, zh: String, en: String): String = if (isEn(ctx)) en else zh
}
