package com.mirabex.android.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Hands a checkout url to the Alipay app when the system has one for it. Nothing here pays: the
 * payment happens in that app, and the screen learns of it from the server.
 */
class AlipayBridge(activity: Activity) {
    private var activity: Activity? = activity

    fun start(url: String, onOpened: () -> Unit, onFailed: (String) -> Unit) {
        val a = activity ?: return onFailed("页面已关闭")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(ALIPAY_PACKAGE)
        if (intent.resolveActivity(a.packageManager) == null) return onFailed("未安装支付宝")
        try {
            a.startActivity(intent)
            onOpened()
        } catch (e: Exception) {
            onFailed(e.message ?: "无法打开支付宝")
        }
    }

    fun release() {
        activity = null
    }

    private companion object {
        const val ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"
    }
}
