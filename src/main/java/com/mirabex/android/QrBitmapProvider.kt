package com.mirabex.android

import android.graphics.Bitmap

import com.mirabex.android.ui.QrCode

/** Renders the QR bitmap for the given content. */
internal class QrBitmapProvider(private val qrContent: String) : () -> Bitmap {
    /**
     * Renders anew on every call; no bitmap is cached here.
     */
    override fun invoke(): Bitmap = QrCode.bitmap(qrContent)
}
