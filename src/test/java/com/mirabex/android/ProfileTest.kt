/*
 * Robolectric tests drive ProfileActivity against a scripted mock HTTP backend. open() logs in and
 * delays the profile reply so the stored user shows before the refresh lands. The tests then open
 * dialogs, fill their text fields in order and press the positive button. They check toasts, bound
 * views, the user saved in Prefs and the exact request bodies the backend recorded. pick() answers
 * the activity's pending image request with a content uri that serves the bytes the test gives.
 * The backend is closed after each test.
 */
package com.mirabex.android

import android.app.Activity
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.mirabex.android.data.store.Prefs
import com.mirabex.android.databinding.ActivityProfileBinding
import java.io.ByteArrayInputStream
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * JUnit builds a new test instance per test method, so each test scripts and inspects its own
     * backend.
     */
    private val backend = Backend()
    /**
     * open() sets this, and some tests replace it with a freshly built activity; after that they
     * look views up through it, because b still points at the first screen.
     */
    private lateinit var a: ProfileActivity
    private lateinit var b: ActivityProfileBinding

    @After fun tearDown() = backend.close()

    private fun open(me: String = USER_JSON) {
        logIn()
        // The 300 ms body delay is what lets tests read the pre-refresh nickname right after setup
        // before the refreshed one arrives; the AVATAR placeholder is blanked here.
        backend.onCall("GET /auth/me") { MockResponse().setBody(me.replace("AVATAR", "")).setBodyDelay(300, TimeUnit.MILLISECONDS) }
        a = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // Binding the first child of the content frame gives views that are the activity's own
        // instances, so clicks on b reach its listeners.
        b = ActivityProfileBinding.bind(a.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
    }

    private fun dialogView() = latestAlert().window!!.decorView

    /**
     * zip stops at the shorter side: fill("  ") sets only the first EditText, extra fields keep
     * their text, and extra values are dropped.
     */
    private fun fill(vararg values: String) =
        dialogView().all(EditText::class.java).zip(values).forEach { (e, v) -> e.setText(v) }

    private fun save() {
        until { true }
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /**
     * first throws if no TextView text starts with the label, so a renamed button fails loudly
     * here.
     */
    private fun tap(label: String) = dialogView().all(TextView::class.java).first { it.text.startsWith(label) }.performClick()

    /** Answers the pending image pick with a content uri whose bytes (and type) the test gives. */
    private fun pick(bytes: ByteArray, type: String = "image/png") {
        // The path is the byte count, so the 2 MB + 1 pick and the 3-byte pick get different uris
        // under one authority.
        val uri = Uri.parse("content://test.images/" + bytes.size)
        // The provider exists to report the chosen MIME type through getType; the other operations
        // return empty results.
        ShadowContentResolver.registerProviderInternal("test.images", object : ContentProvider() {
            override fun onCreate() = true
            override fun getType(uri: Uri) = type
            override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
            override fun insert(uri: Uri, values: ContentValues?) = null
            override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
            override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        })
        shadowOf(a.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(bytes) }
        // This takes the request the last click started and answers it with RESULT_OK and the uri,
        // as if the user had chosen the image; it needs a preceding click that launched a picker.
        val req = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /**
     * The server reply differs from the stored user only in the nickname, so the first assertion
     * shows the cached value and the second shows the refresh.
     */
    @Test fun cachedUserShowsThenRefreshesAndAFailedRefreshKeepsTheCache() {
        open(USER_JSON.replace("张三", "张三丰"))
        assertEquals("张三", b.pfNickname.text.toString())
        until { b.pfNickname.text.toString() == "张三丰" }
        assertEquals("张三丰", Prefs.getUser(a)!!.nickname)
        // The phone is shown masked, keeping the first 3 and last 4 digits.
        assertEquals("138****5678", b.pfPhone.text.toString())

        // A 500 on a fresh activity must produce the sync-failure status while still showing the
        // nickname saved by the earlier refresh.
        backend.on("GET /auth/me", """{"detail":"down"}""", 500)
        a = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        until { a.findViewById<TextView>(R.id.pfStatus).text.toString() == "资料同步失败，已显示本机缓存" }
        assertEquals("张三丰", a.findViewById<TextView>(R.id.pfNickname).text.toString())
    }

    @Test fun copiesTheAccountId() {
        open()
        b.pfCopyIcon.performClick()
        val cm = a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("MB0001", cm.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test fun avatarUploadRefusesOver2MbAndSendsThePickedImage() {
        open()
        b.pfAvatarEdit.performClick()
        // 2 * 1024 * 1024 + 1 = 2,097,153 bytes, one byte over the limit, so this pick is refused
        // with a toast.
        pick(ByteArray(2 * 1024 * 1024 + 1))
        assertEquals("头像图片不能超过 2MB", ShadowToast.getTextOfLatestToast())

        val url = backend.url("/files/new.png")
        backend.on("POST /auth/avatar", USER_JSON.replace("AVATAR", url))
        b.pfAvatarEdit.performClick()
        pick(byteArrayOf(1, 2, 3))
        until { ShadowToast.getTextOfLatestToast() == "头像已更新" }
        // The multipart body must name the part avatar.png and carry the image/png type that the
        // provider's getType returned.
        val body = backend.received("POST /auth/avatar").single().body.readUtf8()
        assertTrue(body.contains("""filename="avatar.png""""))
        assertTrue(body.contains("Content-Type: image/png"))
        assertEquals(url, Prefs.getUser(a)!!.avatar)
        // The screen then loads the returned avatar URL, which shows up as a GET on the backend.
        until { backend.received("GET /files/new.png").isNotEmpty() }
    }

    @Test fun nicknameMustNotBeEmptyAndIsSaved() {
        open()
        backend.on("PATCH /auth/profile", """{"nickname":"李雷"}""")
        b.pfNickEditIcon.performClick()
        // Whitespace only counts as empty and gives the empty-nickname toast.
        fill("  ")
        save()
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast())
        fill("李雷")
        save()
        until { b.pfNickname.text.toString() == "李雷" }
        assertEquals("李雷", Prefs.getUser(a)!!.nickname)
        assertEquals("""{"nickname":"李雷"}""", backend.received("PATCH /auth/profile").single().body.readUtf8())
    }

    @Test fun passwordChecksLengthBeforeMatchThenSaves() {
        open()
        backend.on("POST /auth/set_password", "{}")
        b.pfSetPwd.performClick()
        // Both values are short and they also differ, yet the length toast appears, which proves
        // length is checked before the match.
        fill("123", "456")
        save()
        assertEquals("密码至少 6 位", ShadowToast.getTextOfLatestToast())
        fill("123456", "1234567")
        save()
        assertEquals("两次输入不一致", ShadowToast.getTextOfLatestToast())
        fill("123456", "123456")
        save()
        until { ShadowToast.getTextOfLatestToast() == "密码已保存" }
        assertEquals("""{"password":"123456"}""", backend.received("POST /auth/set_password").single().body.readUtf8())
    }

    @Test fun changePhoneSendsTheCodeToTheNewNumberAndRebinds() {
        open()
        backend.on("POST /auth/send_code", "{}")
        backend.on("POST /auth/rebind_phone", """{"phone":"13900001111"}""")
        b.pfRebind.performClick()
        // This number has 11 digits but is still refused by the format check, and no code is sent.
        fill("12345678901")
        tap("获取验证码")
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast())
        fill("13900001111")
        tap("获取验证码")
        until { backend.received("POST /auth/send_code").isNotEmpty() }
        val send = backend.received("POST /auth/send_code").single()
        assertEquals("""{"phone":"13900001111","scene":"换绑手机号"}""", send.body.readUtf8())
        // The code request carries the new number and the rebind scene, and no Authorization
        // header.
        assertNull(send.getHeader("Authorization"))
        // A two-digit code counts as incomplete and gets the fill-in toast; 8888 is accepted.
        fill("13900001111", "12")
        save()
        assertEquals("请填写新手机号与验证码", ShadowToast.getTextOfLatestToast())
        fill("13900001111", "8888")
        save()
        until { b.pfPhone.text.toString() == "139****1111" }
        assertEquals("13900001111", Prefs.getUser(a)!!.phone)
    }

    @Test fun personalVerificationChecksEachFieldThenSubmitsAndShowsTheSummary() {
        open()
        backend.on("POST /auth/certify_personal", """{"ok":true}""")
        b.pfCertOpen.performClick()
        // Item 0 of the type chooser opens the personal form; item 1 opens the business form.
        latestAlert().listView.performItemClick(null, 0, 0)
        save()
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast())
        fill("李四", "1234")
        save()
        assertEquals("身份证号应为 18 位", ShadowToast.getTextOfLatestToast())
        fill("李四", "110101199001011234")
        save()
        assertEquals("请上传身份证正反面照片", ShadowToast.getTextOfLatestToast())
        // Each tap starts a separate picker, front side first, then back side.
        tap("点击上传身份证人像面"); pick(byteArrayOf(1))
        tap("点击上传身份证国徽面"); pick(byteArrayOf(2))
        // The profile reply now also carries the certification fields; the screen reads the badge
        // and the stored name from it.
        backend.on("GET /auth/me", USER_JSON.replace("}", ""","cert_type":"personal","cert_status":"verified","cert_name":"李四"}"""))
        save()
        until { b.pfCertBadge.text.toString() == "个人认证" && Prefs.getUser(a)!!.certName == "李四" }
        val body = backend.received("POST /auth/certify_personal").single().body.readUtf8()
        assertTrue(body.contains("110101199001011234") && body.contains("id_back"))

        // A rebuilt screen labels the open button 查看 once certified, and its dialog shows the
        // summary with the name.
        a = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        until { a.findViewById<TextView>(R.id.pfCertOpen).text.toString() == "查看" }
        a.findViewById<View>(R.id.pfCertOpen).performClick()
        assertEquals("已完成个人认证\n李四", latestAlert().findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test fun businessVerificationNeedsNameNumberAndLicense() {
        open()
        backend.on("POST /auth/certify_business", """{"ok":true}""")
        b.pfCertOpen.performClick()
        latestAlert().listView.performItemClick(null, 1, 1)
        // An empty registration number gives the combined name-and-number toast.
        fill("某某堂", "")
        save()
        assertEquals("请填写企业名称与注册号", ShadowToast.getTextOfLatestToast())
        // The five values go, in order, into the business form's five fields.
        fill("某某堂", "91110000", "王五", "北京", "有限公司")
        save()
        assertEquals("请上传营业执照", ShadowToast.getTextOfLatestToast())
        tap("点击上传营业执照"); pick(byteArrayOf(3))
        backend.on("GET /auth/me", USER_JSON.replace("}", ""","cert_type":"business","cert_status":"verified"}"""))
        save()
        until { b.pfCertBadge.text.toString() == "企业认证" }
        assertTrue(backend.received("POST /auth/certify_business").single().body.readUtf8().contains("91110000"))
    }

    @Test fun advertiserRowOpensTheAdvertiserScreen() {
        open()
        b.pfAdsRow.performClick()
        // Only the target class of the started intent is checked.
        assertEquals(AdvertiserActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
