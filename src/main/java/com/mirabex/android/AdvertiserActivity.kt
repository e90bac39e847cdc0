package com.mirabex.android

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.mirabex.android.data.ApiClient
import com.mirabex.android.data.store.Prefs
import com.mirabex.android.databinding.ActivityAdvertiserBinding
import com.mirabex.android.ui.AlipayBridge
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/** Ad-campaign self-serve: new campaign form, payment, and the user's active / history campaign lists. */
class AdvertiserActivity : AppCompatActivity() {

    private lateinit var b: ActivityAdvertiserBinding
    internal val handler = Handler(Looper.getMainLooper())
    private var cfg: JSONObject? = null
    private val groups = mutableListOf<AdGroup>()
    private val categories = mutableListOf<String>()
    private val channels = mutableListOf<AdChannel>()
    /**
     * Parallel lists indexed by package spinner position.
     */
    private val packageKeys = mutableListOf<String>()
    private val packagePrices = mutableListOf<Double>()
    private val packageDays = mutableListOf<Int>()
    /**
     * Key into cfg.packages, and the placement sent when creating an order.
     */
    private var currentPosition = "first"
    internal var order: JSONObject? = null
    private var payChannel = ""
    /**
     * Checkout URL from the latest pay result, reused by "Open WeChat".
     */
    private var payUrl = ""
    internal var listScope = "mine"
    private var validating = false
    internal var pollCount = 0
    private var pollRunnable: Runnable? = null
    private lateinit var alipayBridge: AlipayBridge

    /** The current saved token, read at each use. */
    internal val token: String get() = Prefs.getToken(this)

    /**
     * free counts slots marked available, and total counts every slot entry.
     */
    private data class AdGroup(val position: String, val name: String, val free: Int, val total: Int)
    private data class AdChannel(val id: String, val label: String, val desc: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityAdvertiserBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.paneBack.setOnClickListener { finish() }
        alipayBridge = AlipayBridge(this)
        applyLang()
        bindClicks()
        showPane(PANE_NEW)
        loadConfig()
    }

    override fun onDestroy() {
        // Removes the pending poll so it cannot touch views after destroy.
        stopPolling()
        // The bridge is only created partway through onCreate, so it is released only if that
        // point was reached.
        if (::alipayBridge.isInitialized) alipayBridge.release()
        super.onDestroy()
    }

    internal fun t(zh: String, en: String) = AppLang.t(this, zh, en)

    private fun applyLang() {
        val en = AppLang.isEn(this)
        b.paneTitle.text = if (en) "Ad campaigns" else "广告投放"
        b.adTabNew.text = if (en) "New" else "新建广告"
        b.adTabMine.text = if (en) "Active" else "我的广告"
        b.adTabHistory.text = if (en) "History" else "历史广告"
        b.adLabelPosition.text = if (en) "Placement" else "投放位置"
        b.adLabelTitle.text = if (en) "Ad text" else "广告标题"
        b.adLabelUrl.text = if (en) "Link (optional)" else "跳转链接（选填）"
        b.adLabelCategory.text = if (en) "Category" else "广告品类"
        b.adLabelPackage.text = if (en) "Duration" else "投放时间"
        b.adNextBtn.text = if (en) "Next · review order" else "下一步 · 确认订单"
        b.adPayHeading.text = if (en) "Review & pay" else "确认订单并支付"
        b.adLabelChannel.text = if (en) "Payment" else "支付方式"
        b.adBackBtn.text = if (en) "Back" else "返回修改"
        b.adCheckPayBtn.text = if (en) "I have paid" else "我已完成支付"
        b.adViewOrdersBtn.text = if (en) "My campaigns" else "查看我的广告"
        b.adNewAgainBtn.text = if (en) "New campaign" else "再投一条"
        b.adOpenWechatBtn.text = if (en) "Open WeChat" else "尝试打开微信"
        b.adTitle.hint = if (en) "One short line users will see" else "你想让别人看到的一句话"
    }

    private fun bindClicks() {
        b.adTabNew.setOnClickListener { showPane(PANE_NEW) }
        b.adTabMine.setOnClickListener { loadList("mine") }
        b.adTabHistory.setOnClickListener { loadList("history") }
        b.adNextBtn.setOnClickListener { nextStep() }
        b.adBackBtn.setOnClickListener { showPane(PANE_NEW) }
        b.adPayBtn.setOnClickListener { confirmPay() }
        b.adCheckPayBtn.setOnClickListener { checkPaidOnce() }
        b.adViewOrdersBtn.setOnClickListener { loadList("mine") }
        b.adNewAgainBtn.setOnClickListener { resetNewForm(); showPane(PANE_NEW) }
        b.adOpenWechatBtn.setOnClickListener { openWechat() }
        b.adChannelsBox.setOnCheckedChangeListener { _, checkedId ->
            val rb = b.adChannelsBox.findViewById<RadioButton>(checkedId) ?: return@setOnCheckedChangeListener
            payChannel = (rb.tag as? String) ?: ""
        }
        b.adPackage.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                updateEstimate()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        b.adCategory.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                scheduleValidate()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        b.adTitle.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Falls back to 15 until the config arrives, matching the default used in
                // renderConfig. The count includes untrimmed spaces.
                b.adCount.text = "${s?.length ?: 0}/${cfg?.optInt("max_chars", 15) ?: 15}"
                scheduleValidate()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        b.adUrl.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                scheduleValidate()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    // ---------- New campaign ----------
    private fun loadConfig() {
        // Without a token nothing is requested, and the screen closes.
        if (token.isEmpty()) {
            UiUtils.toast(this, t("请先登录", "Please sign in first")); finish(); return
        }
        setBusy(true)
        UiUtils.bg(this, { ApiClient.adConfig(token) }) { r ->
            setBusy(false)
            // cfg is set first because renderConfig and renderPackages read it.
            r.onSuccess { cfg = it; parseConfig(it); renderConfig() }
            r.onFailure { e ->
                b.adHint.text = t("投放配置加载失败：", "Failed to load: ") + UiUtils.err(e)
                UiUtils.toast(this, UiUtils.err(e))
            }
        }
    }

    private fun parseConfig(jo: JSONObject) {
        // Clearing first keeps a repeated config load from duplicating entries.
        groups.clear(); categories.clear(); channels.clear()
        val ga = jo.optJSONArray("groups") ?: JSONArray()
        for (i in 0 until ga.length()) {
            val g = ga.optJSONObject(i) ?: continue
            val slots = g.optJSONArray("slots") ?: JSONArray()
            var free = 0
            for (j in 0 until slots.length()) {
                // Slots that are not objects, or that lack available = true, count toward total
                // but not toward free.
                if (slots.optJSONObject(j)?.optBoolean("available", false) == true) free++
            }
            groups.add(AdGroup(g.optString("position"), g.optString("name"), free, slots.length()))
        }
        val ca = jo.optJSONArray("categories") ?: JSONArray()
        for (i in 0 until ca.length()) categories.add(ca.optString(i, ""))
        val cha = jo.optJSONArray("channels") ?: JSONArray()
        for (i in 0 until cha.length()) {
            val c = cha.optJSONObject(i) ?: continue
            // Balance payment is not offered here.
            if (c.optString("id", "") == "balance") continue
            // The id becomes the radio button tag and the payChannel sent to the server, so
            // entries without one are dropped.
            val id = c.optString("id", ""); if (id.isEmpty()) continue
            channels.add(AdChannel(id, c.optString("label", id), c.optString("desc", "")))
        }
        // Defaults to the first group with a free slot. If every group is full, "first" is used.
        currentPosition = groups.firstOrNull { it.free > 0 }?.position ?: "first"
    }

    private fun renderConfig() {
        val c = cfg ?: return
        b.adSubtitle.text = c.optString("subtitle", "")
        b.adPosNote.text = c.optString("position_note", "")
        val req = c.optString("require_text", "")
        b.adRequire.text = t("投放要求：", "Requirements: ") + req
        b.adAgree.text = t("我已阅读并同意投放要求：", "I agree to: ") + req +
            t(" 若内容违反要求，平台有权下架且不退还剩余费用。",
              " Violations may be removed without refund.")
        val maxChars = c.optInt("max_chars", 15)
        // LengthFilter also cuts pasted text at max_chars. Validation and ordering use the trimmed
        // text.
        b.adTitle.filters = arrayOf(InputFilter.LengthFilter(maxChars))
        b.adCount.text = "0/$maxChars"
        renderPositionCards()
        renderCategories()
        renderPackages()
        updateEstimate()
    }

    private fun renderPositionCards() {
        val box = b.adPositionBox
        box.removeAllViews()
        groups.forEach { g ->
            val selected = g.position == currentPosition
            val card = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                background = ContextCompat.getDrawable(context,
                    if (selected) R.drawable.bg_ad_slot_on else R.drawable.bg_ad_slot)
                setPadding(UiUtils.dp(context, 14), UiUtils.dp(context, 11),
                    UiUtils.dp(context, 14), UiUtils.dp(context, 11))
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { bottomMargin = UiUtils.dp(context, 8) }
                tag = g.position
                setOnClickListener {
                    currentPosition = g.position
                    // A tap rebuilds the cards to move the highlight, and rebuilds packages for
                    // the new placement.
                    renderPositionCards(); renderPackages(); updateEstimate(); scheduleValidate()
                }
            }
            card.addView(TextView(this).apply {
                text = g.name; textSize = 14f; setTextColor(Color.parseColor("#1A1A1A"))
                setTypeface(null, Typeface.BOLD)
            })
            card.addView(TextView(this).apply {
                text = t("${g.total} 条轮播广告位 · 剩余 ${g.free} 条",
                    "${g.total} slots · ${g.free} available") +
                    (if (g.free == 0) t(" · 已满，可预订", " · Full, pre-order available") else "")
                textSize = 11.5f; setTextColor(Color.parseColor(if (g.free == 0) "#B45309" else "#6B7280"))
                setPadding(0, UiUtils.dp(context, 4), 0, 0)
            })
            box.addView(card)
        }
    }

    private fun renderCategories() {
        val items = mutableListOf(t("请选择广告品类", "Select a category"))
        items.addAll(categories)
        b.adCategory.adapter = AdvertiserSpinnerAdapter(this, items)
    }

    private fun renderPackages() {
        packageKeys.clear(); packagePrices.clear(); packageDays.clear()
        // Packages are keyed by placement, so changing currentPosition requires rebuilding this
        // list. Package selection falls back to the first entry of the new adapter.
        val pkgs = cfg?.optJSONObject("packages")?.optJSONArray(currentPosition) ?: JSONArray()
        val labels = mutableListOf<String>()
        for (i in 0 until pkgs.length()) {
            val p = pkgs.optJSONObject(i) ?: continue
            // Entries without a key are skipped before anything is added. This keeps packageKeys,
            // packagePrices, packageDays and the spinner labels index-aligned.
            val key = p.optString("key", ""); if (key.isEmpty()) continue
            packageKeys.add(key)
            packagePrices.add(p.optDouble("price_yuan", 0.0))
            packageDays.add(p.optInt("days", 0))
            // Example: key "w", no label, price_yuan 30, days 7 gives "w · ¥30.00 · 7 days".
            // updateEstimate relies on the label being the first " · " segment.
            labels.add("${p.optString("label", key)} · ${yuan(packagePrices.last())} · ${packageDays.last()}${t(" 天", " days")}")
        }
        b.adPackage.adapter = AdvertiserSpinnerAdapter(this, labels)
    }

    private fun spinnerAdapter(items: List<String>): ArrayAdapter<String> {
        return object : ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items) {
            init {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
        }
    }

    private fun currentPackageIndex(): Int =
        b.adPackage.selectedItemPosition.coerceIn(0, (packageKeys.size - 1).coerceAtLeast(0))

    private fun updateEstimate() {
        if (packageKeys.isEmpty()) { b.adEstimate.text = t("预计费用：—", "Estimated: —"); return }
        val i = currentPackageIndex()
        b.adEstimate.text = t("预计费用：", "Estimated: ") + yuan(packagePrices[i]) +
            "（${(b.adPackage.getItemAtPosition(i) as? String)?.split(" · ")?.getOrNull(0) ?: ""}" +
            " · ${packageDays[i]}${t(" 天）", " days)")}"
    }

    // Debounced live review (avoid one request per keystroke).
    private val validateRunnable = Runnable { runValidate() }
    private fun scheduleValidate() {
        handler.removeCallbacks(validateRunnable)
        // Repeated calls within 400 ms collapse into one runValidate.
        handler.postDelayed(validateRunnable, 400)
    }

    private fun runValidate() {
        val text = b.adTitle.text?.toString()?.trim().orEmpty()
        // Empty text clears the hint without a request.
        if (text.isEmpty()) { b.adHint.text = ""; return }
        // A run that fires while a request is in flight is dropped, not queued. The hint therefore
        // reflects the text sent with the earlier request.
        if (validating) return
        validating = true
        // The link and category are read here, on the main thread, not by the background task.
        val url = b.adUrl.text?.toString()?.trim().orEmpty()
        val category = selectedCategory()
        UiUtils.bg(this, {
            ApiClient.adValidate(token, text, url, category)
        }) { r ->
            validating = false
            r.onSuccess { jo ->
                val ok = jo.optBoolean("ok", false)
                b.adHint.text = if (ok) t("✓ 符合投放要求，可继续下一步", "✓ Looks good")
                    else jo.optString("reason", "")
                b.adHint.setTextColor(Color.parseColor(if (ok) "#15803D" else "#B91C1C"))
            }
            r.onFailure { e ->
                b.adHint.text = UiUtils.err(e)
                b.adHint.setTextColor(Color.parseColor("#B91C1C"))
            }
        }
    }

    private fun selectedCategory(): String {
        val idx = b.adCategory.selectedItemPosition
        // Spinner position 0 is the "Select a category" placeholder, so positions are shifted by
        // one. For example, position 2 maps to categories[1], and position 0 (or -1) yields "".
        return if (idx > 0 && idx <= categories.size) categories[idx - 1] else ""
    }

    private fun nextStep() {
        val text = b.adTitle.text?.toString()?.trim().orEmpty()
        val category = selectedCategory()
        if (text.isEmpty()) { UiUtils.toast(this, t("请填写广告标题", "Ad text is required")); return }
        if (category.isEmpty()) { UiUtils.toast(this, t("请选择广告品类", "Select a category")); return }
        if (packageKeys.isEmpty()) { UiUtils.toast(this, t("投放套餐尚未加载完成", "Packages not ready")); return }
        val pkg = packageKeys[currentPackageIndex()]
        val url = b.adUrl.text?.toString()?.trim().orEmpty()
        setBusy(true)
        UiUtils.bg(this, { ApiClient.adCreateOrder(token, currentPosition, text, url, category, pkg) }) { r ->
            setBusy(false)
            r.onSuccess { jo ->
                order = jo.optJSONObject("order")
                if (order != null) {
                    jo.optString("message", "").takeIf { it.isNotEmpty() }?.let { UiUtils.toast(this, it) }
                    renderPay(); showPane(PANE_PAY)
                } else UiUtils.toast(this, t("下单失败，请重试", "Order failed"))
            }
            r.onFailure { e ->
                b.adHint.text = UiUtils.err(e)
                b.adHint.setTextColor(Color.parseColor("#B91C1C"))
            }
        }
    }

    // ---------- Pay ----------
    private fun renderPay() {
        val o = order ?: return
        b.adSummaryBox.removeAllViews()
        // The advertised jump link from the order ("url"), not the checkout URL in payUrl.
        val link = o.optString("url", "")
        val rows = listOf(
            t("投放位置", "Placement") to o.optString("slot_label", "—"),
            t("广告标题", "Ad text") to o.optString("text", "—"),
            t("跳转链接", "Link") to (if (link.isEmpty()) t("不跳转", "None") else link),
            t("广告品类", "Category") to o.optString("category", "—"),
            t("投放时间", "Duration") to "${o.optString("package_label", "")} · ${o.optInt("days", 0)}${t(" 天", " days")}",
            t("订单号", "Order no.") to o.optString("trade_no", "—"),
        )
        for ((k, v) in rows) b.adSummaryBox.addView(summaryRow(k, v))
        val amount = o.optDouble("amount_yuan", 0.0)
        b.adTotal.text = t("应付金额 ", "Total ") + yuan(amount)
        b.adPayBtn.text = t("确认支付 ", "Pay ") + yuan(amount)
        renderChannels()
        b.adPayErr.text = ""
    }

    private fun renderChannels() {
        b.adChannelsBox.removeAllViews()
        if (channels.isEmpty()) {
            // With payChannel empty, confirmPay refuses to proceed.
            b.adPayErr.text = t("当前暂无可用在线支付渠道，请联系平台。", "No online payment channel available.")
            payChannel = ""; return
        }
        channels.forEachIndexed { idx, c ->
            val rb = RadioButton(this).apply {
                id = View.generateViewId(); tag = c.id
                text = "${c.label}\n${c.desc}"
                textSize = 12.5f; setTextColor(Color.parseColor("#4A4A4A"))
                setPadding(UiUtils.dp(context, 4), UiUtils.dp(context, 8),
                    UiUtils.dp(context, 4), UiUtils.dp(context, 8))
            }
            b.adChannelsBox.addView(rb)
            // check() fires the listener set in bindClicks, which writes payChannel from the tag.
            // The next line sets the same first channel explicitly.
            if (idx == 0) b.adChannelsBox.check(rb.id)
        }
        payChannel = channels.first().id
    }

    private fun confirmPay() {
        val o = order ?: return
        // The agreement box must be checked before paying. resetNewForm re-checks it by default.
        if (!b.adAgree.isChecked) {
            b.adPayErr.text = t("请先阅读并同意投放要求", "Please accept the requirements"); return
        }
        if (payChannel.isEmpty()) {
            b.adPayErr.text = t("请选择支付方式", "Select a payment method"); return
        }
        // An order without a positive id aborts silently.
        val oid = o.optInt("id", 0); if (oid <= 0) return
        setBusy(true); b.adPayErr.text = ""
        UiUtils.bg(this, { ApiClient.adPayOrder(token, oid, payChannel) }) { r ->
            setBusy(false)
            r.onSuccess { handlePayResult(it) }
            r.onFailure { e -> b.adPayErr.text = UiUtils.err(e) }
        }
    }

    private fun handlePayResult(d: JSONObject) {
        // The server's updated order replaces the current one when present. Otherwise the order
        // from creation is kept.
        d.optJSONObject("order")?.let { order = it }
        // An order that is already paid goes straight to the success pane with no waiting screen
        // and no polling.
        if (d.optBoolean("paid", false)) { showSuccess(order); return }
        val kind = d.optString("pay_kind", "")
        val url = d.optString("pay_url", ""); payUrl = url
        when (kind) {
            "redirect" -> if (payChannel == "alipay") {
                launchAlipayDirectly(payUrl)
            } else {
                openExternal(payUrl)
                showWaiting(t("正在前往收银台", "Opening checkout"),
                    t("请在收银台完成付款，回到本页后点「我已完成支付」。",
                      "Complete payment, then come back and tap \"I have paid\"."), null)
            }
            "qr" -> showWaiting(
                t("请扫码完成支付", "Scan to pay"),
                t("请用另一台设备的微信扫一扫，或截图后在微信「扫一扫 · 相册」中识别；到账后广告自动上线。",
                  "Scan with WeChat on another device, or save the screenshot and use WeChat Scan > Album."),
                payUrl,
            )
            else -> showWaiting(
                t("等待支付结果", "Waiting for payment"),
                d.optString("message", t("请完成支付，到账后广告自动上线。",
                    "Complete the payment to publish.")), null)
        }
        // Polling runs for every unpaid result kind, including redirect and QR.
        startPolling()
    }

    private fun launchAlipayDirectly(url: String) {
        showWaiting(
            t("正在打开支付宝", "Opening Alipay"),
            t("已直接调起支付宝 App 完成付款，付款后回到本页即可；系统会自动检测支付结果。",
              "Alipay is opening directly. Return here after paying; the result is detected automatically."),
            null,
        )
        alipayBridge.start(
            url,
            {
                b.adDoneTitle.text = t("请在支付宝完成付款", "Pay in Alipay")
                b.adDoneBody.text =
                    t("支付宝已打开，完成付款后回到本页；到账后广告自动上线。",
                        "Alipay is open. Return here after paying; the campaign goes live automatically.")
            },
            { reason ->
                b.adDoneStatus.text =
                    t("未能直接唤起支付宝，已改用浏览器打开收银台（", "Could not open Alipay directly; opened checkout in browser (") + reason + "）"
                // If the app cannot be launched directly, the same checkout URL is opened in
                // whatever app handles it.
                openExternal(url)
            },
        )
    }

    private fun openExternal(u: String) {
        if (u.isEmpty()) return
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(u)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (_: ActivityNotFoundException) {
            UiUtils.toast(this, t("未找到可打开支付链接的应用", "No app can open the payment link"))
        }
    }

    private fun openWechat() {
        if (payUrl.isEmpty()) return
        try {
            // payUrl is the last pay_url from a pay result. If no installed app handles it, the
            // user is pointed back to the QR code.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (_: ActivityNotFoundException) {
            UiUtils.toast(this, t("请改用扫码支付", "Please scan the QR code instead"))
        }
    }

    private fun showWaiting(title: String, body: String, qrContent: String?) {
        // The icon shows whether a QR code is being displayed.
        b.adDoneIcon.text = if (!qrContent.isNullOrEmpty()) "▦" else "¥"
        b.adDoneTitle.text = title
        b.adDoneBody.text = body
        b.adDoneStatus.text = t("等待支付结果，页面会自动检测…", "Detecting payment result…")
        b.adCheckPayBtn.visibility = View.VISIBLE
        b.adViewOrdersBtn.visibility = View.GONE
        b.adNewAgainBtn.visibility = View.GONE
        if (!qrContent.isNullOrEmpty()) {
            b.adOpenWechatBtn.visibility = View.VISIBLE
            // The QR bitmap is built off the main thread. A null result hides the image and points
            // the user to "Open WeChat".
            UiUtils.bg(this, QrBitmapProvider(qrContent)) { r ->
                r.onSuccess { bmp ->
                    if (bmp != null) {
                        b.adQrImage.setImageBitmap(bmp); b.adQrImage.visibility = View.VISIBLE
                    } else {
                        b.adQrImage.visibility = View.GONE
                        b.adDoneStatus.text = t("二维码生成失败，请尝试打开微信", "QR failed, try opening WeChat")
                    }
                }
            }
        } else {
            b.adQrImage.visibility = View.GONE
            b.adOpenWechatBtn.visibility = View.GONE
        }
        showPane(PANE_DONE)
    }

    internal fun showSuccess(o: JSONObject?) {
        stopPolling()
        // "queued" means paid but waiting for a free slot, so the predicted start is shown instead
        // of start and end times.
        val queued = o?.optString("status", "") == "queued"
        b.adDoneIcon.text = if (queued) "⏱" else "✓"
        b.adDoneTitle.text = if (queued) t("支付成功，已加入排队预订", "Paid · queued for a slot")
            else t("支付成功，广告已上线", "Paid · campaign live")
        b.adDoneBody.text = if (queued) {
            t("广告位当前已满，已为你排队。预计上线：", "All slots are taken. Expected start: ") +
                fmtTime(o?.optString("predicted_start_at", "")) +
                t("，上线后到期自动下架。", ". It will expire automatically.")
        } else {
            "${o?.optString("text", "") ?: ""} · ${o?.optString("slot_label", "") ?: ""}\n" +
                t("生效：", "Start: ") + fmtTime(o?.optString("start_at", "")) +
                t("　到期：", "  End: ") + fmtTime(o?.optString("end_at", ""))
        }
        b.adDoneStatus.text = ""
        b.adQrImage.visibility = View.GONE
        b.adOpenWechatBtn.visibility = View.GONE
        b.adCheckPayBtn.visibility = View.GONE
        b.adViewOrdersBtn.visibility = View.VISIBLE
        b.adNewAgainBtn.visibility = View.VISIBLE
        showPane(PANE_DONE)
    }

    private fun fmtTime(s: String?): String =
        if (s.isNullOrEmpty()) "—" else s.take(19).replace('T', ' ')

    // Poll the order until it is paid.
    private fun startPolling() {
        stopPolling(); pollCount = 0
        val oid = order?.optInt("id", 0) ?: 0; if (oid <= 0) return
        val r = AdvertiserPollRunnable(this, oid)
        pollRunnable = r
        handler.postDelayed(r, 2500)
    }
    private fun stopPolling() { pollRunnable?.let { handler.removeCallbacks(it) }; pollRunnable = null }

    private fun checkPaidOnce() {
        val oid = order?.optInt("id", 0) ?: 0; if (oid <= 0) return
        b.adDoneStatus.text = t("正在查询支付结果…", "Checking payment…")
        UiUtils.bg(this, { ApiClient.adOrder(token, oid) }) { r ->
            r.onSuccess { jo ->
                val latest = jo.optJSONObject("order")
                if (latest != null) {
                    // Uses the same paid status set as polling. A missing "order" object changes
                    // nothing on screen.
                    when (latest.optString("status", "")) {
                        "active", "review", "queued" -> { order = latest; showSuccess(latest) }
                        else -> b.adDoneStatus.text = t("尚未检测到支付结果，请完成付款后稍候", "Payment not detected yet")
                    }
                }
            }
            r.onFailure { e -> b.adDoneStatus.text = UiUtils.err(e) }
        }
    }

    // ---------- My / history list ----------
    internal fun loadList(scope: String) {
        // listScope is set before showPane so that the Active or History tab is highlighted
        // correctly.
        listScope = scope
        showPane(PANE_LIST)
        b.adListBox.removeAllViews()
        b.adListBox.addView(emptyText(t("加载中…", "Loading…")))
        UiUtils.bg(this, { ApiClient.adOrders(token, scope) }) { r ->
            r.onSuccess { jo ->
                b.adListBox.removeAllViews()
                val items = jo.optJSONArray("items") ?: JSONArray()
                if (items.length() == 0) {
                    b.adListBox.addView(emptyText(
                        if (scope == "mine") t("还没有投放中的广告，点「新建广告」开始投放。",
                            "No active campaigns yet.")
                        else t("暂无历史广告记录。", "No history yet.")
                    ))
                } else {
                    for (i in 0 until items.length()) {
                        items.optJSONObject(i)?.let { b.adListBox.addView(orderCard(it)) }
                    }
                    // "+ New campaign" CTA under the list.
                    b.adListBox.addView(TextView(this).apply {
                        text = t("＋ 新建广告", "＋ New campaign")
                        textSize = 14f; gravity = Gravity.CENTER; setTextColor(Color.WHITE)
                        background = ContextCompat.getDrawable(context, R.drawable.bg_btn_brand)
                        setPadding(0, UiUtils.dp(context, 12), 0, UiUtils.dp(context, 12))
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply { topMargin = UiUtils.dp(context, 6) }
                        setOnClickListener { resetNewForm(); showPane(PANE_NEW) }
                    })
                }
            }
            r.onFailure { e ->
                b.adListBox.removeAllViews()
                b.adListBox.addView(emptyText(UiUtils.err(e)))
            }
        }
    }

    private fun orderCard(o: JSONObject): View {
        val card = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            background = ContextCompat.getDrawable(context, R.drawable.bg_panel_card)
            setPadding(UiUtils.dp(context, 14), UiUtils.dp(context, 13),
                UiUtils.dp(context, 14), UiUtils.dp(context, 13))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = UiUtils.dp(context, 10) }
        }
        // Row: excerpt + status pill
        val row = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
        }
        row.addView(TextView(this).apply {
            text = o.optString("text", "—"); textSize = 14.5f
            setTextColor(Color.parseColor("#1A1A1A")); setTypeface(null, Typeface.BOLD)
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        })
        row.addView(TextView(this).apply {
            // Falls back to the raw status when no label is sent.
            text = o.optString("status_label", o.optString("status", ""))
            textSize = 11f; setTextColor(Color.parseColor("#B23A2E"))
            background = ContextCompat.getDrawable(context, R.drawable.bg_badge_soft)
            setPadding(UiUtils.dp(context, 8), UiUtils.dp(context, 3),
                UiUtils.dp(context, 8), UiUtils.dp(context, 3))
        })
        card.addView(row)
        card.addView(TextView(this).apply {
            text = "${o.optString("slot_label", "")} · ${o.optString("category", "")} · " +
                "${o.optString("package_label", "")} · ${o.optInt("days", 0)}${t(" 天", " days")} · " +
                yuan(o.optDouble("amount_yuan", 0.0)) +
                (if (o.optString("end_at", "").isNotEmpty()) " · " + t("至 ", "until ") + fmtTime(o.optString("end_at", "")).take(10) else "") +
                (if (o.optString("status", "") == "active") " · " + t("剩余 ", "left ") + "${o.optInt("days_left", 0)}${t(" 天", " d")}" else "") +
                (if (o.optString("reject_reason", "").isNotEmpty()) " · ${o.optString("reject_reason", "")}" else "")
            textSize = 11.5f; setTextColor(Color.parseColor("#6B7280"))
            setPadding(0, UiUtils.dp(context, 8), 0, 0); setLineSpacing(UiUtils.dp(context, 3).toFloat(), 1f)
        })
        // Actions
        val actions = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL; setPadding(0, UiUtils.dp(context, 8), 0, 0)
        }
        val oid = o.optInt("id", 0); val st = o.optString("status", ""); val url = o.optString("url", "")
        if (url.isNotEmpty()) actions.addView(actionText(t("查看链接", "Open link")) { openExternal(url) })
        // The list item becomes the current order, and renderPay reads its fields directly.
        if (st == "pending_pay") actions.addView(actionText(t("继续支付", "Resume payment")) { order = o; renderPay(); showPane(PANE_PAY) })
        // Only running or in-review campaigns offer take-offline. After success, the same scope is
        // reloaded.
        if (st == "active" || st == "review") {
            actions.addView(actionText(t("下架", "Take offline")) { confirmOffline(oid) })
        }
        if (actions.childCount > 0) card.addView(actions)
        return card
    }

    private fun confirmOffline(oid: Int) {
        AlertDialog.Builder(this)
            .setTitle(t("下架广告", "Take campaign offline"))
            .setMessage(t("下架后立即停止展示，剩余天数不自动退款。确认下架？",
                "This stops the campaign immediately. Remaining days are not refunded automatically. Continue?"))
            .setNegativeButton(t("取消", "Cancel"), null)
            .setPositiveButton(t("确认下架", "Take offline")) { _, _ ->
                UiUtils.bg(this, AdvertiserOfflineCall(this, oid), AdvertiserOfflineResult(this))
            }.show()
    }

    private fun actionText(label: String, onClick: () -> Unit) = TextView(this).apply {
        text = label; textSize = 12.5f; setTextColor(Color.parseColor("#B23A2E"))
        setPadding(0, UiUtils.dp(context, 2), UiUtils.dp(context, 18), UiUtils.dp(context, 2)); setOnClickListener { onClick() }
    }

    private fun emptyText(msg: String) = TextView(this).apply {
        text = msg; textSize = 13f; gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#9CA3AF")); setPadding(0, UiUtils.dp(context, 48), 0, UiUtils.dp(context, 48))
    }

    private fun summaryRow(k: String, v: String): View {
        val row = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL; setPadding(0, UiUtils.dp(context, 8), 0, UiUtils.dp(context, 8))
        }
        row.addView(TextView(this).apply { text = k; textSize = 12.5f; setTextColor(Color.parseColor("#6B7280")); layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f) })
        row.addView(TextView(this).apply { text = v; textSize = 12.5f; gravity = Gravity.END; setTextColor(Color.parseColor("#1A1A1A")); layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.4f) })
        return row
    }

    // ---------- Pane / tab state ----------
    private fun showPane(which: Int) {
        b.adPaneNew.visibility = if (which == PANE_NEW) View.VISIBLE else View.GONE
        b.adPanePay.visibility = if (which == PANE_PAY) View.VISIBLE else View.GONE
        b.adPaneDone.visibility = if (which == PANE_DONE) View.VISIBLE else View.GONE
        b.adPaneList.visibility = if (which == PANE_LIST) View.VISIBLE else View.GONE
        val tabs = listOf(b.adTabNew, b.adTabMine, b.adTabHistory)
        val unders = listOf(b.adUnderNew, b.adUnderMine, b.adUnderHistory)
        // Tab index 0 is New, 1 is Active ("mine") and 2 is History.
        val active = if (which == PANE_LIST) (if (listScope == "history") 2 else 1) else 0
        tabs.forEachIndexed { idx, tv ->
            val on = idx == active
            tv.setTextColor(Color.parseColor(if (on) "#B23A2E" else "#8A8A8A"))
            tv.setTypeface(null, if (on) Typeface.BOLD else Typeface.NORMAL)
            unders[idx].setBackgroundColor(Color.parseColor(if (on) "#B23A2E" else "#FFFFFF"))
        }
        // Leaving the done pane, including by switching tabs, stops polling. If the user comes
        // back to a pending order through "Resume payment", a new pay call is needed before
        // polling starts again.
        if (which != PANE_DONE) stopPolling()
        // Refreshes the estimate whenever the form becomes visible again.
        if (which == PANE_NEW) updateEstimate()
    }

    private fun resetNewForm() {
        stopPolling()
        order = null; payUrl = ""
        b.adTitle.setText(""); b.adUrl.setText(""); b.adHint.text = ""
        b.adAgree.isChecked = true; b.adPayErr.text = ""
        // Category returns to the placeholder and package to the first entry.
        b.adCategory.setSelection(0); b.adPackage.setSelection(0)
        updateEstimate()
    }

    private fun setBusy(busy: Boolean) {
        // Create and pay are disabled while their request runs, so a second tap cannot start a
        // duplicate order or payment.
        b.adNextBtn.isEnabled = !busy; b.adPayBtn.isEnabled = !busy
        b.adNextBtn.alpha = if (busy) 0.55f else 1f; b.adPayBtn.alpha = if (busy) 0.55f else 1f
    }

    /**
     * Locale.CHINA fixes the dot decimal separator and two decimal places. For example, 30.0
     * becomes "¥30.00".
     */
    private fun yuan(v: Double): String = String.format(Locale.CHINA, "¥%.2f", v)

    companion object {
        private const val PANE_NEW = 0
        private const val PANE_PAY = 1
        private const val PANE_DONE = 2
        private const val PANE_LIST = 3
        private const val POLL_MAX = 72
    }
}
