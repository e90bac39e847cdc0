package com.mirabex.android

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.mirabex.android.data.UserInfo
import com.mirabex.android.data.store.Prefs
import java.io.Closeable
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Test helper: a mockwebserver that the app reaches through -Dmirabex.api, answering by "METHOD /path". */
class Backend : Closeable {
    private val server = MockWebServer()
    private val routes = ConcurrentHashMap<String, (RecordedRequest) -> MockResponse>()
    val requests = CopyOnWriteArrayList<RecordedRequest>()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests += request
                val r = routes[key(request)] ?: return MockResponse().setResponseCode(404).setBody("""{"detail":"no route"}""")
                return r(request)
            }
        }
        server.start()
        System.setProperty("mirabex.api", server.url("/api/v1").toString())
    }

    private fun key(r: RecordedRequest) = r.method + " " + r.requestUrl!!.encodedPath.removePrefix("/api/v1")

    fun url(path: String) = server.url(path).toString()

    fun on(route: String, json: String, code: Int = 200) = onCall(route) { MockResponse().setResponseCode(code).setBody(json) }

    fun onCall(route: String, answer: (RecordedRequest) -> MockResponse) { routes[route] = answer }

    fun received(route: String) = requests.filter { key(it) == route }

    override fun close() {
        server.shutdown()
        System.clearProperty("mirabex.api")
    }
}

/** Runs the main looper (and its clock) until cond holds, while the app's own threads do their work. */
fun until(timeoutMs: Long = 5000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (cond()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in time")
        Thread.sleep(10)
    }
}

/** Finds the views of a type under root, in layout order. */
fun <T : View> View.all(type: Class<T>): List<T> =
    (if (type.isInstance(this)) listOf(type.cast(this)) else emptyList()) +
        ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(type) } } ?: emptyList())

fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

fun logIn() {
    val ctx = RuntimeEnvironment.getApplication()
    Prefs.setToken(ctx, "tok1")
    Prefs.setUser(ctx, UserInfo("MB0001", "13812345678", true, 0.0, "张三"))
}
