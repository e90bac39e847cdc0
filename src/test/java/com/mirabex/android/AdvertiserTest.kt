package com.mirabex.android

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.mirabex.android.databinding.ActivityAdvertiserBinding
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

const val AD_CONFIG = """{"subtitle":"一句话广告","position_note":"轮播","require_text":"内容合法","max_chars":15,
 "groups":[{"position":"first","name":"首页欢迎位","slots":[{"available":false}]},
           {"position":"answer","name":"答案卡片位","slots":[{"available":true},{"available":false},"x"]}],
 "categories":["中医文化","图书出版"],
 "channels":[{"id":"balance","label":"余额"},{"label":"无编号"},{"id":"alipay","label":"支付宝","desc":"跳转"},{"id":"wechat","label":"微信支付","desc":"扫码"}],
 "packages":{"first":[{"key":"d7","label":"一周","price_yuan":70,"days":7}],
             "answer":[{"key":"d7","label":"一周","price_yuan":49,"days":7},{"label":"无键"},{"key":"d30","label":"一个月","price_yuan":168,"days":30}]}}"""
const val AD_ORDER = """{"id":7,"trade_no":"AD7","slot_label":"答案卡片位","text":"古籍新书","url":"https://ad.example/x",
 "category":"图书出版","package_label":"一周","days":7,"amount_yuan":49,"status":"pending_pay"}"""

@RunWith(RobolectricTestRunner::class)
class AdvertiserTest {
    private val backend = Backend()
    private lateinit var a: AdvertiserActivity
    private lateinit var b: ActivityAdvertiserBinding

    @After fun tearDown() = backend.close()

    private fun open() {
        logIn()
        backend.on("GET /ads/config", AD_CONFIG)
        backend.on("POST /ads/validate", """{"ok":true}""")
        backend.on("POST /ads/orders", """{"order":$AD_ORDER}""")
        backend.on("GET /ads/orders/7", """{"order":$AD_ORDER}""")
        a = Robolectric.buildActivity(AdvertiserActivity::class.java).setup().get()
        b = ActivityAdvertiserBinding.bind(a.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
        until { b.adPackage.adapter != null }
    }

    private fun toPayPane() {
        b.adTitle.setText("古籍新书")
        b.adUrl.setText("https://ad.example/x")
        b.adCategory.setSelection(2)
        b.adNextBtn.performClick()
        until { b.adPanePay.visibility == View.VISIBLE }
    }

    private fun pay(channel: String, answer: String) {
        backend.on("POST /ads/orders/7/pay", answer)
        b.adChannelsBox.all(RadioButton::class.java).first { it.tag == channel }.performClick()
        b.adPayBtn.performClick()
        until { b.adPaneDone.visibility == View.VISIBLE }
    }

    @Test fun configRulesDropBalanceAndKeylessEntriesAndPickTheFirstFreePlacement() {
        open()
        assertEquals("预计费用：¥49.00（一周 · 7 天）", b.adEstimate.text.toString())
        assertEquals(2, b.adPackage.adapter.count)
        assertEquals(3, b.adCategory.adapter.count)
        val cards = b.adPositionBox.all(TextView::class.java).map { it.text.toString() }
        assertEquals(listOf("首页欢迎位", "1 条轮播广告位 · 剩余 0 条 · 已满，可预订", "答案卡片位", "3 条轮播广告位 · 剩余 1 条"), cards)
        toPayPane()
        assertEquals(listOf("alipay", "wechat"), b.adChannelsBox.all(RadioButton::class.java).map { it.tag })
    }

    @Test fun loggedOutTheScreenSaysSoAndCloses() {
        a = Robolectric.buildActivity(AdvertiserActivity::class.java).setup().get()
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }

    @Test fun newCampaignValidatesWhileTypingAndCreatesTheOrder() {
        open()
        backend.on("POST /ads/validate", """{"ok":false,"reason":"广告不得宣传疗效"}""")
        b.adTitle.setText("根治失眠")
        assertEquals("4/15", b.adCount.text.toString())
        until { b.adHint.text.toString() == "广告不得宣传疗效" }
        assertEquals(1, backend.received("POST /ads/validate").size)

        b.adPackage.setSelection(1)
        until { b.adEstimate.text.toString() == "预计费用：¥168.00（一个月 · 30 天）" }
        b.adPackage.setSelection(0)
        toPayPane()
        assertEquals("""{"position":"answer","text":"古籍新书","url":"https:\/\/ad.example\/x","category":"图书出版","package":"d7"}""",
            backend.received("POST /ads/orders").single().body.readUtf8())
        assertEquals("应付金额 ¥49.00", b.adTotal.text.toString())
        assertTrue(b.adSummaryBox.all(TextView::class.java).any { it.text == "AD7" })
    }

    @Test fun qrPaymentWaitsWhileUnpaidAndShowsSuccessOnceActive() {
        open(); toPayPane()
        b.adAgree.isChecked = false
        b.adPayBtn.performClick()
        assertEquals("请先阅读并同意投放要求", b.adPayErr.text.toString())
        b.adAgree.isChecked = true
        pay("wechat", """{"paid":false,"order":$AD_ORDER,"pay_kind":"qr","pay_url":"weixin://wxpay/7"}""")
        assertEquals("""{"channel":"wechat"}""", backend.received("POST /ads/orders/7/pay").single().body.readUtf8())
        until { b.adQrImage.visibility == View.VISIBLE }
        val qr = (b.adQrImage.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        assertTrue(Color.BLACK in pixels && Color.WHITE in pixels)

        until { backend.received("GET /ads/orders/7").size >= 2 }
        b.adCheckPayBtn.performClick()
        until { b.adDoneStatus.text.toString() == "尚未检测到支付结果，请完成付款后稍候" }

        backend.on("GET /ads/orders/7", """{"order":${AD_ORDER.replace("pending_pay", "active")}}""")
        until { b.adDoneTitle.text.toString() == "支付成功，广告已上线" }
        assertEquals(View.VISIBLE, b.adViewOrdersBtn.visibility)
        val polls = backend.received("GET /ads/orders/7").size
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10))
        Thread.sleep(300)
        assertEquals(polls, backend.received("GET /ads/orders/7").size)
    }

    @Test fun alipayWithoutTheAppOpensTheCheckoutInTheBrowser() {
        open(); toPayPane()
        pay("alipay", """{"paid":false,"pay_kind":"redirect","pay_url":"https://pay.example/ad7"}""")
        assertTrue(b.adDoneStatus.text.toString().contains("未安装支付宝"))
        val i = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, i.action)
        assertEquals("https://pay.example/ad7", i.dataString)
    }

    @Test fun listsResumePaymentOpenLinksAndTakeOffline() {
        open()
        val active = AD_ORDER.replace("\"id\":7", "\"id\":8").replace("pending_pay", "active")
        backend.onCall("GET /ads/orders") { r ->
            MockResponse().setBody(if (r.requestUrl!!.queryParameter("scope") == "mine") """{"items":[$AD_ORDER,$active]}""" else """{"items":[]}""")
        }
        backend.on("POST /ads/orders/8/offline", """{"ok":true}""")
        b.adTabHistory.performClick()
        until { b.adListBox.all(TextView::class.java).any { it.text == "暂无历史广告记录。" } }

        b.adTabMine.performClick()
        until { b.adListBox.all(TextView::class.java).count { it.text == "查看链接" } == 2 }
        b.adListBox.all(TextView::class.java).first { it.text == "查看链接" }.performClick()
        assertEquals("https://ad.example/x", shadowOf(a).nextStartedActivity.dataString)

        b.adListBox.all(TextView::class.java).single { it.text == "下架" }.performClick()
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until { ShadowToast.getTextOfLatestToast() == "广告已下架" }
        assertEquals(1, backend.received("POST /ads/orders/8/offline").size)
        until { backend.received("GET /ads/orders").size == 3 }

        until { b.adListBox.all(TextView::class.java).any { it.text == "继续支付" } }
        b.adListBox.all(TextView::class.java).single { it.text == "继续支付" }.performClick()
        assertEquals(View.VISIBLE, b.adPanePay.visibility)
        assertEquals("应付金额 ¥49.00", b.adTotal.text.toString())
    }
}
