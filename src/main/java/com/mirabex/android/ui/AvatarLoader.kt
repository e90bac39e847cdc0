package com.mirabex.android.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.mirabex.android.data.ApiClient
import okhttp3.Request

/** Loads avatars off the main thread through the shared client and keeps them in memory by url. */
object AvatarLoader {
    private val cache = HashMap<String, Bitmap>()
    private val main = Handler(Looper.getMainLooper())

    fun load(url: String, imageView: ImageView, placeholderRes: Int) {
        imageView.tag = url
        synchronized(cache) { cache[url] }?.let { imageView.setImageBitmap(it); return }
        imageView.setImageResource(placeholderRes)
        if (url.isEmpty()) return
        Thread {
            val bmp = try {
                ApiClient.getHttpClient().newCall(Request.Builder().url(url).build()).execute().use { resp ->
                    if (resp.isSuccessful) resp.body?.bytes()?.let { BitmapFactory.decodeByteArray(it, 0, it.size) } else null
                }
            } catch (e: Exception) { null } ?: return@Thread
            synchronized(cache) { cache[url] = bmp }
            // A recycled or re-bound view may show another url by now.
            main.post { if (imageView.tag == url) imageView.setImageBitmap(bmp) }
        }.start()
    }

    fun clearCache() = synchronized(cache) { cache.clear() }
}
