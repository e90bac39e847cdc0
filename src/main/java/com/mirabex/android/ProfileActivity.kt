/*
 * Shows the signed-in user's profile and lets them edit nickname, password, phone, verification
 * and avatar. onCreate first renders the copy cached in Prefs, then replaces it with the server's
 * copy. Each edit opens a dialog, checks the input, and runs an ApiClient call through UiUtils.bg.
 * On success the result becomes `user`, is saved with Prefs.setUser and is drawn again by render.
 * Image picks leave the activity and come back through onActivityResult; the request code decides
 * whether the bytes go to the avatar upload or to the byte and label fields held for an open
 * verification dialog.
 */
package com.mirabex.android

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.mirabex.android.data.ApiClient
import com.mirabex.android.data.UserInfo
import com.mirabex.android.data.store.Prefs
import com.mirabex.android.databinding.ActivityProfileBinding
import com.mirabex.android.ui.AvatarLoader

class ProfileActivity : AppCompatActivity() {

    private lateinit var b: ActivityProfileBinding
    /**
     * In-memory profile, null when Prefs holds no user. Every successful edit writes the same
     * value here and to Prefs, so the screen and the cache stay in step.
     */
    private var user: UserInfo? = null
    /**
     * Image bytes picked for a verification dialog, held here until Submit is pressed; they live
     * on the activity because the picker result arrives in onActivityResult, outside the dialog
     * code.
     */
    private var frontBytes: ByteArray? = null
    private var backBytes: ByteArray? = null
    private var licenseBytes: ByteArray? = null
    /**
     * Point at the upload buttons of the verification dialog built most recently, so
     * onActivityResult can relabel the button whose image was just picked; null until such a
     * dialog has been built.
     */
    private var frontLabel: TextView? = null
    private var backLabel: TextView? = null
    private var licenseLabel: TextView? = null

    /**
     * The binding must be inflated before applyLang, which writes to its views. applyLang renders
     * while `user` is still null, so the signed-out text shows until Prefs.getUser and render
     * replace it; the server refresh comes last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.paneBack.setOnClickListener { finish() }
        applyLang()
        setupAvatarClip()
        bindClicks()
        user = Prefs.getUser(this)
        render(user)
        refreshFromServer()
    }

    /**
     * Shorthand for AppLang.t with this activity as context; every call site passes the Chinese
     * text first and the English text second.
     */
    private fun t(zh: String, en: String) = AppLang.t(this, zh, en)

    private fun applyLang() {
        val en = AppLang.isEn(this)
        b.paneTitle.text = if (en) "Profile" else "个人中心"
        b.pfSection1.text = if (en) "Account" else "账户信息"
        b.pfLabelPhone.text = if (en) "Phone" else "手机号"
        b.pfLabelPwd.text = if (en) "Password" else "登录密码"
        b.pfLabelCert.text = if (en) "Verification" else "账户认证"
        b.pfLabelAds.text = if (en) "Advertiser" else "广告主"
        b.pfRebind.text = if (en) "Change" else "换绑"
        b.pfAdsOpen.text = if (en) "Manage" else "去投放"
        b.pfAvatarEdit.contentDescription = if (en) "Upload avatar" else "上传头像"
        b.pfNickEditIcon.contentDescription = if (en) "Edit nickname" else "修改昵称"
        b.pfCopyIcon.contentDescription = if (en) "Copy account ID" else "复制账户ID"
        // Re-renders so that text built with t inside render also follows the current language.
        render(user)
    }

    private fun setupAvatarClip() {
        // post defers the setup until the view is queued on its handler. getOutline reads the
        // view's current width and height each time it is asked, so the oval follows the view's
        // size.
        b.pfAvatar.post {
            b.pfAvatar.clipToOutline = true
            // circular avatar clip
            b.pfAvatar.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setOval(0, 0, view.width, view.height)
                }
            }
        }
    }

    private fun bindClicks() {
        b.pfCopyIcon.setOnClickListener {
            // A null user and an empty account ID both give an empty string, so the copy becomes a
            // no-op instead of placing an empty clip.
            val id = user?.accountId.orEmpty()
            if (id.isEmpty()) return@setOnClickListener
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("account_id", id))
            UiUtils.toast(this, t("账户ID已复制", "Account ID copied"))
        }
        b.pfAvatarEdit.setOnClickListener { pickImage(REQ_AVATAR) }
        b.pfNickEditIcon.setOnClickListener { openNicknameDialog() }
        b.pfRebind.setOnClickListener { openRebindDialog() }
        b.pfSetPwd.setOnClickListener { openPasswordDialog() }
        b.pfCertOpen.setOnClickListener { openCertChooser() }
        b.pfAdsRow.setOnClickListener { openAdvertiser() }
    }

    /**
     * Keeps the first 3 and last 4 characters, e.g. "13812345678" becomes "138****5678". Strings
     * shorter than 7 are shown unmasked, and an empty string shows a dash.
     */
    private fun maskPhone(p: String): String = when {
        p.isEmpty() -> "—"
        p.length >= 7 -> p.take(3) + "****" + p.takeLast(4)
        else -> p
    }

    /**
     * With no user, only placeholder text is set and the method returns early. Badges, buttons and
     * the avatar keep whatever they showed before.
     */
    private fun render(u: UserInfo?) {
        if (u == null) {
            b.pfNickname.text = t("未登录", "Not signed in")
            b.pfAccountId.text = t("账户ID：—", "Account ID: —")
            b.pfPhone.text = "—"
            b.pfStatus.text = t("请先登录后再查看个人中心", "Please sign in first")
            return
        }
        b.pfNickname.text = u.nickname.ifEmpty { t("未设置昵称", "No nickname") }
        b.pfAccountId.text = t("账户ID：", "Account ID: ") + u.accountId
        b.pfPhone.text = maskPhone(u.phone)
        b.pfStatus.text = ""

        // hasPassword drives both the badge ("Set"/"Not set") and the action verb
        // ("Change"/"Set").
        b.pfPwdBadge.text = if (u.hasPassword) t("已设置", "Set") else t("未设置", "Not set")
        b.pfSetPwd.text = if (u.hasPassword) t("修改", "Change") else t("设置", "Set")

        // Label choice: "verified" with type "personal" or "business" gets that type's label,
        // "pending" shows Pending, and any other combination shows Unverified. The button text
        // further down checks only whether the status is verified.
        val certified = u.certStatus == "verified"
        val certLabel = when {
            certified && u.certType == "personal" -> t("个人认证", "Personal")
            certified && u.certType == "business" -> t("企业认证", "Business")
            u.certStatus == "pending" -> t("审核中", "Pending")
            else -> t("未认证", "Unverified")
        }
        b.pfCertBadge.text = certLabel
        b.pfCertOpen.text = if (certified) t("查看", "View") else t("去认证", "Verify")

        AvatarLoader.load(u.avatar, b.pfAvatar, R.drawable.ic_person)
    }

    /**
     * Skipped when no token is stored. On failure the render already done from the cache stays,
     * and only the status line explains it.
     */
    private fun refreshFromServer() {
        if (getToken().isEmpty()) return
        UiUtils.bg(this, { ApiClient.me(getToken()) }, { r ->
            r.onSuccess { u ->
                user = u
                Prefs.setUser(this, u)
                render(u)
            }
            r.onFailure { b.pfStatus.text = t("资料同步失败，已显示本机缓存", "Sync failed, showing cached data") }
        })
    }

    /* ============ 昵称修改 ============ */

    private fun openNicknameDialog() {
        // Single field capped at 40 characters, prefilled with the current nickname or empty when
        // none is loaded.
        val fields = listOf(
            UiUtils.Field(t("请输入昵称（最多 40 字）", "Nickname (max 40 chars)"), maxLength = 40,
                text = user?.nickname ?: "")
        )
        val (form, inputs) = UiUtils.form(this, fields)
        val dlg = AlertDialog.Builder(this)
            .setTitle(t("修改昵称", "Edit nickname"))
            .setView(form)
            .setNegativeButton(t("取消", "Cancel"), null)
            .setPositiveButton(t("保存", "Save"), null)
            .create()
        // The positive button was created with a null listener and is given its own listener once
        // shown. This bypasses the dialog's automatic dismiss, so a failed check leaves the dialog
        // open; dlg.dismiss() is called only after the checks pass.
        dlg.setOnShowListener {
            dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val name = inputs[0].text.toString().trim()
                if (name.isEmpty()) {
                    UiUtils.toast(this, t("昵称不能为空", "Nickname is required"))
                    return@setOnClickListener
                }
                dlg.dismiss()
                b.pfStatus.text = t("正在保存…", "Saving…")
                // The new record is the current user with only the nickname replaced by the value
                // ApiClient.updateNickname returns; all other fields are carried over unchanged.
                UiUtils.bg(this, { user!!.copy(nickname = ApiClient.updateNickname(getToken(), name)) }, { r ->
                    r.onSuccess { u ->
                        user = u
                        Prefs.setUser(this, u)
                        render(u)
                        b.pfStatus.text = ""
                        UiUtils.toast(this, t("昵称已更新", "Nickname updated"))
                    }
                    r.onFailure { e ->
                        b.pfStatus.text = ""
                        UiUtils.toast(this, UiUtils.err(e))
                    }
                })
            }
        }
        dlg.show()
    }

    /* ============ 修改/设置登录密码 ============ */

    private fun openPasswordDialog() {
        // Both fields use the password input variation, so the text is masked, and each is capped
        // at 64 characters.
        val fields = listOf(
            UiUtils.Field(t("新密码（≥6 位）", "New password (≥6 chars)"),
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, maxLength = 64),
            UiUtils.Field(t("确认新密码", "Confirm password"),
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, maxLength = 64)
        )
        val (form, inputs) = UiUtils.form(this, fields)
        val title = t(
            if (user?.hasPassword == true) "修改登录密码" else "设置登录密码",
            "Set password"
        )
        val dlg = AlertDialog.Builder(this)
            .setTitle(title)
            .setView(form)
            .setNegativeButton(t("取消", "Cancel"), null)
            .setPositiveButton(t("保存密码", "Save"), null)
            .create()
        dlg.setOnShowListener {
            dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // Passwords are not trimmed, so spaces count toward the 6-character minimum and
                // must match exactly in both fields.
                val p = inputs[0].text.toString()
                val c = inputs[1].text.toString()
                if (p.length < 6) {
                    UiUtils.toast(this, t("密码至少 6 位", "At least 6 characters"))
                    return@setOnClickListener
                }
                if (p != c) {
                    UiUtils.toast(this, t("两次输入不一致", "Passwords do not match"))
                    return@setOnClickListener
                }
                dlg.dismiss()
                UiUtils.bg(this, { ApiClient.setPassword(getToken(), p) }, { r ->
                    r.onSuccess { UiUtils.toast(this, t("密码已保存", "Password saved")); refreshFromServer() }
                    r.onFailure { e -> UiUtils.toast(this, UiUtils.err(e)) }
                })
            }
        }
        dlg.show()
    }

    /* ============ 换绑手机号 ============ */

    private fun openRebindDialog() {
        val fields = listOf(
            UiUtils.Field(t("新手机号", "New phone"), inputType = InputType.TYPE_CLASS_PHONE, maxLength = 11),
            UiUtils.Field(t("短信验证码", "SMS code"), inputType = InputType.TYPE_CLASS_NUMBER, maxLength = 6)
        )
        val (form, inputs) = UiUtils.form(this, fields)
        val sendBtn = UiUtils.action(this, t("获取验证码", "Send code"))
        sendBtn.setOnClickListener {
            val target = inputs[0].text.toString().trim()
            // Accepts 11 digits starting with 1 and then a digit from 3 to 9. For example,
            // "13912345678" passes, while "12912345678" and "1391234567" fail.
            if (!Regex("^1[3-9]\\d{9}$").matches(target)) {
                UiUtils.toast(this, t("手机号格式不正确", "Invalid phone number"))
                return@setOnClickListener
            }
            // The second argument is the purpose text sent along with the code request. The same
            // purpose wording heads this section.
            UiUtils.bg(this, { ApiClient.sendCode(target, "换绑手机号") }, { r ->
                r.onSuccess { UiUtils.toast(this, t("验证码已发送", "Code sent")) }
                r.onFailure { e -> UiUtils.toast(this, UiUtils.err(e)) }
            })
        }
        // wrap the send button under the form inside a single view for the dialog
        val wrap = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(form)
            addView(sendBtn)
            addView(
                UiUtils.note(
                    this@ProfileActivity,
                    t("验证码发送到新手机号，换绑后立即生效。", "A code will be sent to the new number.")
                )
            )
        }
        val dlg = AlertDialog.Builder(this)
            .setTitle(t("更换手机号", "Change phone"))
            .setView(wrap)
            .setNegativeButton(t("取消", "Cancel"), null)
            .setPositiveButton(t("确认换绑", "Confirm"), null)
            .create()
        dlg.setOnShowListener {
            dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val newPhone = inputs[0].text.toString().trim()
                val code = inputs[1].text.toString().trim()
                // Repeats the phone check, because the number may have changed after the code was
                // sent. The code needs 4 to 6 characters: at least 4 here, at most 6 from the
                // field's maxLength.
                if (!Regex("^1[3-9]\\d{9}$").matches(newPhone) || code.length < 4) {
                    UiUtils.toast(this, t("请填写新手机号与验证码", "Enter phone and code"))
                    return@setOnClickListener
                }
                dlg.dismiss()
                // The result is the current user with the phone replaced by the value
                // ApiClient.rebindPhone returns. render masks it through maskPhone.
                UiUtils.bg(this, { user!!.copy(phone = ApiClient.rebindPhone(getToken(), newPhone, code)) }, { r ->
                    r.onSuccess { u ->
                        user = u
                        Prefs.setUser(this, u)
                        render(u)
                        UiUtils.toast(this, t("手机号已更换", "Phone changed"))
                    }
                    r.onFailure { e -> UiUtils.toast(this, UiUtils.err(e)) }
                })
            }
        }
        dlg.show()
    }

    /* ============ 账户认证（个人/企业）— image upload ============ */

    private fun openCertChooser() {
        val u = user
        // An already verified user gets a read-only summary and no new submission. Any type other
        // than "business" is shown as Personal, and certName is added on its own line when
        // present.
        if (u != null && u.certStatus == "verified") {
            AlertDialog.Builder(this)
                .setTitle(t("账户认证", "Verification"))
                .setMessage(
                    t("已完成", "Verified: ") +
                        (if (u.certType == "business") t("企业认证", "Business") else t("个人认证", "Personal")) +
                        if (u.certName.isNotEmpty()) "\n${u.certName}" else ""
                )
                .setPositiveButton(t("知道了", "OK"), null)
                .show()
            return
        }
        AlertDialog.Builder(this)
            .setTitle(t("选择认证方式", "Verification type"))
            .setItems(
                arrayOf(t("个人认证", "Personal"), t("企业认证", "Business"))
            ) { _, which ->
                if (which == 0) openPersonalCert() else openBusinessCert()
            }
            .setNegativeButton(t("取消", "Cancel"), null)
            .show()
    }

    private fun openPersonalCert() {
        // Clears photos picked for any earlier dialog, so a new submission cannot reuse them
        // without fresh picks.
        frontBytes = null; backBytes = null
        val fields = listOf(
            UiUtils.Field(t("真实姓名", "Full name"), maxLength = 60),
            UiUtils.Field(t("身份证号（18 位）", "ID number (18 digits)"), inputType = InputType.TYPE_CLASS_TEXT, maxLength = 18)
        )
        val (form, inputs) = UiUtils.form(this, fields)
        val frontBtn = UiUtils.action(this, t("点击上传身份证人像面", "Upload ID front"))
        val backBtn = UiUtils.action(this, t("点击上传身份证国徽面", "Upload ID back"))
        // Registers this dialog's buttons as the targets for picker results; REQ_FRONT and
        // REQ_BACK route back to them.
        frontLabel = frontBtn; backLabel = backBtn
        frontBtn.setOnClickListener { pickImage(REQ_FRONT) }
        backBtn.setOnClickListener { pickImage(REQ_BACK) }
        val wrap = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(form); addView(frontBtn); addView(backBtn)
            addView(UiUtils.note(this@ProfileActivity,
                t("信息与证件仅用于账户实名，提交后即刻完成认证。",
                    "Used for account verification only.")))
        }
        val dlg = AlertDialog.Builder(this)
            .setTitle(t("个人认证", "Personal verification"))
            .setView(wrap)
            .setNegativeButton(t("取消", "Cancel"), null)
            .setPositiveButton(t("提交认证", "Submit"), null)
            .create()
        dlg.setOnShowListener {
            dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val name = inputs[0].text.toString().trim()
                val idNo = inputs[1].text.toString().trim()
                // The picked bytes are copied into locals, so the null check below makes them
                // non-null for the ApiClient call.
                val front = frontBytes; val back = backBytes
                if (name.isEmpty()) { UiUtils.toast(this, t("请填写真实姓名", "Name is required")); return@setOnClickListener }
                // Only the length is checked: any 18 characters pass, and the field is plain text
                // rather than numeric.
                if (idNo.length != 18) { UiUtils.toast(this, t("身份证号应为 18 位", "ID must be 18 digits")); return@setOnClickListener }
                if (front == null || back == null) {
                    UiUtils.toast(this, t("请上传身份证正反面照片", "Upload both ID photos"))
                    return@setOnClickListener
                }
                dlg.dismiss()
                UiUtils.bg(this, { ApiClient.certifyPersonal(getToken(), name, idNo, front, back) }, { r ->
                    r.onSuccess { afterCertified("personal") }
                    r.onFailure { e -> UiUtils.toast(this, UiUtils.err(e)) }
                })
            }
        }
        dlg.show()
    }

    private fun openBusinessCert() {
        // Clears any license picked for an earlier dialog.
        licenseBytes = null
        val fields = listOf(
            UiUtils.Field(t("企业名称", "Company name"), maxLength = 60),
            UiUtils.Field(t("统一社会信用代码 / 注册号", "Registration number"), maxLength = 32),
            UiUtils.Field(t("法定代表人", "Legal representative")),
            UiUtils.Field(t("注册地址", "Registered address")),
            UiUtils.Field(t("企业类型", "Company type"))
        )
        val (form, inputs) = UiUtils.form(this, fields)
        val licBtn = UiUtils.action(this, t("点击上传营业执照", "Upload business license"))
        licenseLabel = licBtn
        licBtn.setOnClickListener { pickImage(REQ_LICENSE) }
        val wrap = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(form); addView(licBtn)
            addView(UiUtils.note(this@ProfileActivity,
                t("请上传营业执照并填写企业信息，提交后即刻完成认证。",
                    "Upload license and fill in company details.")))
        }
        val dlg = AlertDialog.Builder(this)
            .setTitle(t("企业认证", "Business verification"))
            .setView(wrap)
            .setNegativeButton(t("取消", "Cancel"), null)
            .setPositiveButton(t("确认认证", "Submit"), null)
            .create()
        dlg.setOnShowListener {
            dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val cname = inputs[0].text.toString().trim()
                val cno = inputs[1].text.toString().trim()
                val lic = licenseBytes
                // Only the company name and registration number are required. The other three
                // fields are sent as typed, untrimmed and possibly empty.
                if (cname.isEmpty() || cno.isEmpty()) {
                    UiUtils.toast(this, t("请填写企业名称与注册号", "Name and registration number are required"))
                    return@setOnClickListener
                }
                if (lic == null) { UiUtils.toast(this, t("请上传营业执照", "Upload the license")); return@setOnClickListener }
                dlg.dismiss()
                UiUtils.bg(this, {
                    ApiClient.certifyBusiness(
                        getToken(), cname, cno,
                        inputs[2].text.toString(), inputs[3].text.toString(), inputs[4].text.toString(),
                        lic
                    )
                }, { r ->
                    r.onSuccess { afterCertified("business") }
                    r.onFailure { e -> UiUtils.toast(this, UiUtils.err(e)) }
                })
            }
        }
        dlg.show()
    }

    /**
     * Marks the local copy verified with the given type at once, then asks the server for the real
     * record. If `user` is null the whole block is skipped, including the toast.
     */
    private fun afterCertified(type: String) {
        user?.copy(certType = type, certStatus = "verified")?.let {
            user = it
            Prefs.setUser(this, it)
            render(it)
            refreshFromServer()
            UiUtils.toast(this, t("认证已完成", "Verification completed"))
        }
    }

    /* ============ image picking ============ */

    private fun pickImage(req: Int) {
        // Asks for any openable image through a system chooser. The request code sent with it
        // tells onActivityResult where the result belongs.
        val i = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        startActivityForResult(Intent.createChooser(i, t("选择图片", "Choose image")), req)
    }

    /**
     * Loads the whole image into memory. It returns null when the resolver gives no stream or when
     * opening or reading throws any exception.
     */
    private fun readBytes(uri: Uri): ByteArray? = try {
        contentResolver.openInputStream(uri)?.use { it.readBytes() }
    } catch (e: Exception) { null }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelling or returning no URI ends here without a message; only a failed read shows a
        // toast.
        if (resultCode != RESULT_OK) return
        val uri = data?.data ?: return
        val bytes = readBytes(uri) ?: run {
            UiUtils.toast(this, t("读取图片失败", "Cannot read image")); return
        }
        when (requestCode) {
            REQ_AVATAR -> uploadAvatar(uri, bytes)
            // Stores the bytes for submission and shows their size in whole KB by integer
            // division, e.g. 1,500 bytes shows 1KB and 800 bytes shows 0KB.
            REQ_FRONT -> { frontBytes = bytes; frontLabel?.text = t("已选择人像面", "Front selected") + " (${bytes.size / 1024}KB)" }
            REQ_BACK -> { backBytes = bytes; backLabel?.text = t("已选择国徽面", "Back selected") + " (${bytes.size / 1024}KB)" }
            REQ_LICENSE -> { licenseBytes = bytes; licenseLabel?.text = t("已选择营业执照", "License selected") + " (${bytes.size / 1024}KB)" }
        }
    }

    /** Uploads a new profile picture (at most 2MB). */
    private fun uploadAvatar(uri: Uri, bytes: ByteArray) {
        // The limit is 2 * 1024 * 1024 = 2,097,152 bytes; anything larger is rejected before any
        // network call.
        if (bytes.size > 2 * 1024 * 1024) {
            UiUtils.toast(this, t("头像图片不能超过 2MB", "Avatar must be under 2MB"))
            return
        }
        // The file extension comes from the resolver's MIME type. For example, "image/png" gives
        // ".png", and an unknown type falls back to "image/jpeg" and ".jpg".
        val mime = contentResolver.getType(uri) ?: "image/jpeg"
        val ext = when {
            mime.contains("png", ignoreCase = true) -> ".png"
            mime.contains("webp", ignoreCase = true) -> ".webp"
            mime.contains("bmp", ignoreCase = true) -> ".bmp"
            else -> ".jpg"
        }
        b.pfStatus.text = t("正在上传头像…", "Uploading avatar…")
        UiUtils.bg(this, { ApiClient.uploadAvatar(getToken(), bytes, "avatar$ext", mime) }, { r ->
            r.onSuccess { u ->
                AvatarLoader.clearCache()
                user = u
                Prefs.setUser(this, u)
                render(u)
                b.pfStatus.text = ""
                UiUtils.toast(this, t("头像已更新", "Avatar updated"))
            }
            r.onFailure { e ->
                b.pfStatus.text = ""
                UiUtils.toast(this, UiUtils.err(e))
            }
        })
    }

    /**
     * Opens the advertiser screen. The profile activity stays on the back stack.
     */
    private fun openAdvertiser() = startActivity(Intent(this, AdvertiserActivity::class.java))

    /**
     * Read from Prefs on each call, so the token is always the currently stored one.
     */
    private fun getToken(): String = Prefs.getToken(this)

    companion object {
        // Each request code is distinct, so onActivityResult can tell the four picker targets
        // apart.
        private const val REQ_FRONT = 3002
        private const val REQ_BACK = 3003
        private const val REQ_LICENSE = 3004
        private const val REQ_AVATAR = 3001
    }
}
