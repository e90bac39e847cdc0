/*
 * Robolectric tests cover the settings screen and the update flow in MainActivity, against a
 * scripted mock backend. They check release dialogs and download, dotted version comparison, and
 * language switching across screens. They also drive the long-term memory dialog, clearing local
 * chats, logout and account deletion. Each test scripts replies, drives views or dialogs, and
 * checks toasts, Prefs, started intents and the requests the backend recorded.
 */
package com.mirabex.android

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.mirabex.android.data.store.Conversation
import com.mirabex.android.data.store.ConversationStore
import com.mirabex.android.data.store.Prefs
import com.mirabex.android.data.store.StoredMessage
import com.mirabex.android.databinding.ActivitySettingsBinding
import com.mirabex.android.update.UpdateManager
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val backend = Backend()

    @After fun tearDown() = backend.close()

    /**
     * Binds to the content frame's first child, so the returned binding views belong to the
     * returned activity.
     */
    private fun settings(): Pair<SettingsActivity, ActivitySettingsBinding> {
        val a = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        return a to ActivitySettingsBinding.bind(a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    /**
     * A recorded request does not mean its reply has been handled, so the helper waits for the
     * request, then pauses 100 ms before returning the activity.
     */
    private fun mainWithRelease(json: String): MainActivity {
        backend.on("GET /app/latest", json)
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        until { backend.received("GET /app/latest").isNotEmpty() }
        Thread.sleep(100)
        until { true }
        return a
    }

    @Test fun newerReleaseDownloadsWithProgressAndGoesToTheInstaller() {
        // Each byte is its index truncated to a byte, so the file comparison catches shifted or
        // cut content.
        val pkg = ByteArray(100_000) { it.toByte() }
        backend.onCall("GET /app/pkg.apk") { MockResponse().setBody(Buffer().write(pkg)) }
        val a = mainWithRelease("""{"version":"1.1.13","url":"${backend.url("/app/pkg.apk")}","notes":"修复"}""")
        val d = ShadowDialog.getLatestDialog()
        assertEquals("最新版本 v1.1.13", d.findViewById<TextView>(R.id.updateVersion).text.toString())
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.updateLater).visibility)
        d.findViewById<View>(R.id.updateNow).performClick()
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.updateProgress).visibility)
        // The installer intent must carry the APK MIME type and a FileProvider uri with read
        // permission granted; the bar then sits at 100 with the done text.
        until { shadowOf(a).peekNextStartedActivity() != null }
        val i = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, i.action)
        assertEquals("application/vnd.android.package-archive", i.type)
        assertEquals("com.mirabex.android.fileprovider", i.data!!.authority)
        assertTrue(i.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals(100, d.findViewById<android.widget.ProgressBar>(R.id.updateProgress).progress)
        assertEquals("下载完成，正在安装…", d.findViewById<TextView>(R.id.updatePct).text.toString())
        // The download lands in UpdateManager.updateDir as mirabex-<version>.apk.
        assertTrue(pkg.contentEquals(java.io.File(UpdateManager.updateDir(a), "mirabex-1.1.13.apk").readBytes()))
    }

    @Test fun forcedReleaseCannotBeDismissedAndAnEqualVersionShowsNothing() {
        // force:true hides the Later button, and a back press leaves the dialog showing.
        mainWithRelease("""{"version":"2.0","url":"http://x/y.apk","force":true}""")
        val d = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, d.findViewById<View>(R.id.updateLater).visibility)
        d.onBackPressed()
        assertTrue(d.isShowing)

        // Without reset, the forced dialog would still be the latest one and the null check could
        // not pass.
        ShadowDialog.reset()
        // Version 1.1.12 raises no dialog, while 1.1.13 in the other tests does.
        mainWithRelease("""{"version":"1.1.12","url":"http://x/y.apk"}""")
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test fun versionsCompareAsDottedNumbers() {
        // Parts compare as numbers: 13 > 12 in the third part; in 1.2 against 1.1.12, 2 > 1
        // decides at the second part.
        assertTrue(UpdateManager.isNewer("1.1.13", "1.1.12"))
        assertTrue(UpdateManager.isNewer("1.2", "1.1.12"))
        // A longer version with equal leading parts counts as newer, while 1.1.9 is older than
        // 1.1.12 because 9 < 12 as numbers.
        assertTrue(UpdateManager.isNewer("1.1.12.1", "1.1.12"))
        assertFalse(UpdateManager.isNewer("1.1.12", "1.1.12"))
        assertFalse(UpdateManager.isNewer("1.1.9", "1.1.12"))
        assertFalse(UpdateManager.isNewer(" ", "1.1.12"))
    }

    @Test fun languageRelabelsSettingsProfileAdvertiserAndTheUserMenu() {
        val (_, b) = settings()
        assertEquals("系统设置", b.paneTitle.text.toString())
        // The switch also relabels screens created later: profile, advertiser and the main user
        // menu popup.
        b.setLangEn.performClick()
        assertEquals("Settings", b.paneTitle.text.toString())
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        assertEquals("Profile", profile.findViewById<TextView>(R.id.paneTitle).text.toString())
        val ads = Robolectric.buildActivity(AdvertiserActivity::class.java).setup().get()
        assertEquals("Ad campaigns", ads.findViewById<TextView>(R.id.paneTitle).text.toString())
        logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.loginArea).performClick()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals("Settings", menu.findViewById<TextView>(R.id.miSettings).text.toString())
        b.setLangZh.performClick()
        assertEquals("系统设置", b.paneTitle.text.toString())
    }

    @Test fun longTermMemoryListsDeletesAndClearsOnlyWhenLoggedIn() {
        val (_, out) = settings()
        out.setMemOpen.performClick()
        // Without a session the memory button only shows the login toast.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())

        logIn()
        // The DELETE handler empties items, so the reload after a delete returns an empty list.
        var items = """[{"ref":"m1","kind":"topic","content":"失眠怎么办","hit_count":2,"updated_at":"2026-12-01T10:00:00"}]"""
        backend.onCall("GET /memory") { MockResponse().setBody("""{"items":$items}""") }
        backend.onCall("DELETE /memory/m1") { items = "[]"; MockResponse().setBody("{}") }
        backend.on("DELETE /memory", """{"forgotten":0}""")
        val (_, b) = settings()
        b.setMemOpen.performClick()
        val d = latestAlert()
        until { d.findViewById<TextView>(R.id.memContent) != null }
        // Kind topic becomes the 曾咨询 label, followed by the hit count and the date part of
        // updated_at.
        assertEquals("曾咨询 · 被引用 2 次 · 2026-12-01", d.findViewById<TextView>(R.id.memMeta)!!.text.toString())
        d.findViewById<View>(R.id.memDelete)!!.performClick()
        // The second GET is the reload after the delete, and the row vanishes because that reload
        // is empty.
        until { d.findViewById<View>(R.id.memContent) == null && backend.received("GET /memory").size == 2 }
        assertEquals("Bearer tok1", backend.received("DELETE /memory/m1").single().getHeader("Authorization"))

        d.window!!.decorView.all(TextView::class.java).first { it.text == "清空全部" }.performClick()
        // Clear-all asks for confirmation in a second alert, and only its positive button sends
        // DELETE /memory.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until { backend.received("DELETE /memory").isNotEmpty() && ShadowToast.getTextOfLatestToast() == "长期记忆已清空" }
    }

    @Test fun clearingLocalChatsShowsANewEmptyChatOnReturn() {
        logIn()
        ConversationStore.upsert(RuntimeEnvironment.getApplication(), Conversation("c1", "头疼", null,
            mutableListOf(StoredMessage("user", "头疼", "{}"))))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.loginArea).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.miSettings).performClick()
        // This captures the for-result request that the menu's Settings entry started from main.
        val started = shadowOf(main).nextStartedActivityForResult

        // The settings screen is built separately; its result code and intent are then handed back
        // to main by hand.
        val (s, b) = settings()
        b.setClearBtn.performClick()
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until { ConversationStore.all(s).isEmpty() }
        s.finish()
        shadowOf(main).receiveResult(started.intent, shadowOf(s).resultCode, shadowOf(s).resultIntent)
        until { true }
        val history = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.historyList)
        // After the result, main must show no history, the welcome view and an empty message list.
        assertEquals(0, history.adapter!!.itemCount)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.welcome).visibility)
        assertEquals(0, main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list).adapter!!.itemCount)
    }

    @Test fun updateCheckShowsTheReleaseOrSaysUpToDate() {
        // An equal version gives the up-to-date toast; a newer one opens a dialog whose positive
        // button opens its url.
        backend.on("GET /app/latest", """{"version":"1.1.12"}""")
        val (s, b) = settings()
        b.setUpdateBtn.performClick()
        until { ShadowToast.getTextOfLatestToast() == "已是最新版本" }
        backend.on("GET /app/latest", """{"version":"1.1.13","url":"http://x/y.apk","notes":"新功能"}""")
        b.setUpdateBtn.performClick()
        until { ShadowDialog.getLatestDialog() != null }
        assertEquals("发现新版本 v1.1.13", latestAlert().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until { shadowOf(s).peekNextStartedActivity()?.dataString == "http://x/y.apk" }
    }

    @Test fun logoutClearsTheSessionAndCloses() {
        logIn()
        val (s, b) = settings()
        // Logout clears the token to an empty string, removes the user and finishes without
        // waiting.
        b.setLogoutBtn.performClick()
        assertEquals("", Prefs.getToken(s))
        assertNull(Prefs.getUser(s))
        assertTrue(s.isFinishing)
    }

    @Test fun accountDeletionChecksRiskThenCodeThenCallsTheServer() {
        logIn()
        backend.on("POST /auth/send_code", "{}")
        backend.on("POST /auth/delete_account", "{}")
        val (s, b) = settings()
        b.setDeleteBtn.performClick()
        val d = latestAlert()
        val root = d.window!!.decorView
        root.all(TextView::class.java).first { it.text == "获取验证码" }.performClick()
        until { backend.received("POST /auth/send_code").isNotEmpty() }
        // The deletion code request carries only the phone, with no scene field.
        assertEquals("""{"phone":"13812345678"}""", backend.received("POST /auth/send_code")[0].body.readUtf8())

        // The risk checkbox is checked before the code, and a two-digit code is refused without
        // calling delete_account.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("请先勾选风险确认", ShadowToast.getTextOfLatestToast())
        root.all(CheckBox::class.java).single().isChecked = true
        root.all(EditText::class.java).single().setText("12")
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        assertTrue(backend.received("POST /auth/delete_account").isEmpty())

        root.all(EditText::class.java).single().setText("1234")
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until { s.isFinishing }
        assertEquals("""{"code":"1234"}""", backend.received("POST /auth/delete_account").single().body.readUtf8())
        assertEquals("", Prefs.getToken(s))
        assertEquals(Activity.RESULT_OK, shadowOf(s).resultCode)
        // Success clears the token and returns RESULT_OK with clear_chat set to true.
        assertTrue(shadowOf(s).resultIntent.getBooleanExtra("clear_chat", false))
    }
}
