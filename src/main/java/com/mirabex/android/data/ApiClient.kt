/*
 * Wraps the backend HTTP API as blocking calls on one shared OkHttp client. Each public method
 * builds a path and an optional JSON or multipart body, hands it to call or callMultipart, and
 * either turns the JSON object reply into a model or returns it as is. Both helpers add the
 * headers from headers and run the request synchronously on the caller's thread. They turn non-2xx
 * replies into ApiException carrying the server's detail text, and on success they require a JSON
 * object body. The base URL is looked up per request, so changing the override property affects
 * every later call.
 */
package com.mirabex.android.data

import com.mirabex.android.BuildConfig
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/** 后端接口客户端；请求显式带 MirabexAndroid UA。 */
object ApiClient {
    private const val BASE = "https://mirabex.com/api/v1"
    private const val TAG = "MiraBex.Api"

    /** The system property mirabex.api, read at each call, points the app at another server. */
    private val base: String get() = System.getProperty("mirabex.api") ?: BASE

    /**
     * One client serves every request, so these limits apply to all calls. Because execute() is
     * used, a stalled call can hold its thread for up to 45 s waiting on a read.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(45, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .build()

    /** 共用的 OkHttp 客户端。 */
    fun getHttpClient(): OkHttpClient = client

    /**
     * Media type for every JSON body that call sends; multipart uploads set their own part types
     * instead.
     */
    private val JSON = "application/json; charset=utf-8".toMediaType()

    /**
     * The message is either "HTTP <code>: <detail>" or a parse failure; network IOExceptions from
     * OkHttp reach callers unwrapped.
     */
    class ApiException(message: String) : Exception(message)

    private fun headers(token: String?): Map<String, String> {
        val m = mutableMapOf("Accept" to "application/json",
            "User-Agent" to "MirabexAndroid/${BuildConfig.VERSION_NAME} (Linux; Android; Mobile)")
        // A null or empty token adds no Authorization header, so the request goes out anonymously.
        if (!token.isNullOrEmpty()) {
            m["Authorization"] = "Bearer $token"
        }
        return m
    }

    /**
     * Blocks until the reply is read or a timeout fires, so on Android it must be called off the
     * main thread. On success it returns the whole reply body parsed as a JSON object.
     */
    private fun call(method: String, path: String, token: String? = null, body: JSONObject? = null): JSONObject {
        val builder = Request.Builder().url(base + path)
        headers(token).forEach { (k, v) -> builder.addHeader(k, v) }
        when {
            // OkHttp rejects POST or PATCH without a body and GET with one, so POST callers always
            // pass a JSONObject, even an empty one, while GET and DELETE pass none.
            body != null -> builder.method(method, body.toString().toRequestBody(JSON))
            else -> builder.method(method, null)
        }
        // use() closes the response and releases the connection even when an exception is thrown
        // below.
        client.newCall(builder.build()).execute().use { resp ->
            val text = resp.body?.string().orEmpty()
            if (!resp.isSuccessful) {
                // Example: a 400 reply with body {"detail":"bad code"} becomes "HTTP 400: bad
                // code". A non-JSON body, or one without detail, puts the raw text after the code
                // instead.
                val msg = try { JSONObject(text).optString("detail", text) } catch (e: Exception) { text }
                throw ApiException("HTTP ${resp.code}: $msg")
            }
            // An empty body or a top-level JSON array fails here and is reported as ApiException,
            // so every endpoint must answer with an object.
            return try { JSONObject(text) } catch (e: Exception) { throw ApiException("返回解析失败：${e.message}") }
        }
    }

    // 带 Bearer 的 multipart POST。
    private fun callMultipart(path: String, token: String?, body: RequestBody): JSONObject {
        // Same header, error and parsing rules as call, but always POST with a prebuilt multipart
        // body.
        val builder = Request.Builder().url(base + path)
        headers(token).forEach { (k, v) -> builder.addHeader(k, v) }
        builder.post(body)
        client.newCall(builder.build()).execute().use { resp ->
            val text = resp.body?.string().orEmpty()
            if (!resp.isSuccessful) {
                val msg = try { JSONObject(text).optString("detail", text) } catch (e: Exception) { text }
                throw ApiException("HTTP ${resp.code}: $msg")
            }
            return try { JSONObject(text) } catch (e: Exception) { throw ApiException("返回解析失败：${e.message}") }
        }
    }

    // === 问答 ===

    fun ask(q: String, topK: Int = 8, focusRef: String? = null, first: Boolean = false, token: String? = null, history: String? = null, clientId: String? = null): AskResult {
        // Example: ask("a b", first = true) yields "/ask?q=a+b&top_k=8&first=1"; URLEncoder uses
        // form encoding, so spaces become '+'.
        val path = StringBuilder()
            .append("/ask?q=").append(URLEncoder.encode(q, "UTF-8"))
            .append("&top_k=").append(topK)
            .append("&first=").append(if (first) "1" else "0")
        // focus_ref is skipped only when null, so an empty string is still sent. history and
        // client_id are also dropped when empty.
        if (focusRef != null) path.append("&focus_ref=").append(URLEncoder.encode(focusRef, "UTF-8"))
        if (!history.isNullOrEmpty()) path.append("&history=").append(URLEncoder.encode(history, "UTF-8"))
        if (!clientId.isNullOrEmpty()) path.append("&client_id=").append(URLEncoder.encode(clientId, "UTF-8"))
        return AskResult.parse(call("GET", path.toString(), token))
    }

    // === 认证 ===

    /** scene, when given, tells the server what the code is for. */
    fun sendCode(phone: String, scene: String? = null) {
        // Sent without a token. org.json's put with a null value removes the key, so a null scene
        // leaves the field out of the body.
        call("POST", "/auth/send_code", null, JSONObject().put("phone", phone).put("scene", scene))
    }

    fun loginPhone(phone: String, code: String): AuthResult {
        val r = call("POST", "/auth/login_phone", null, JSONObject().put("phone", phone).put("code", code))
        return parseAuth(r)
    }

    fun loginPassword(identifier: String, password: String): AuthResult {
        val r = call("POST", "/auth/login_password", null, JSONObject().put("identifier", identifier).put("password", password))
        return parseAuth(r)
    }

    fun me(token: String): UserInfo = parseUser(call("GET", "/auth/me", token))

    private fun parseAuth(json: JSONObject): AuthResult {
        // getJSONObject throws JSONException when "user" is missing, and that exception is not
        // converted to ApiException.
        val user = parseUser(json.getJSONObject("user"))
        return AuthResult(
            token = json.optString("token", ""),
            isNew = json.optBoolean("is_new", false),
            user = user
        )
    }

    /**
     * Missing fields fall back to defaults; cert_type and cert_status default to "none". The
     * arguments are positional, so their order must match the UserInfo constructor.
     */
    private fun parseUser(json: JSONObject): UserInfo = UserInfo(
        json.optString("account_id", ""),
        json.optString("phone", ""),
        json.optBoolean("has_password", false),
        json.optDouble("balance", 0.0),
        json.optString("nickname", ""),
        json.optString("avatar", ""),
        json.optString("cert_type", "none"),
        json.optString("cert_status", "none"),
        json.optString("cert_name", "")
    )

    // === 身份（实名/企业）===

    fun updateNickname(token: String, nickname: String): String {
        // 返回服务端的昵称
        val r = call("PATCH", "/auth/profile", token, JSONObject().put("nickname", nickname))
        // If the reply lacks nickname, the value that was sent is returned.
        return r.optString("nickname", nickname)
    }
    fun setPassword(token: String, password: String) {
        call("POST", "/auth/set_password", token, JSONObject().put("password", password))
    }
    // 改绑手机号，返回服务端的号码
    fun rebindPhone(token: String, newPhone: String, code: String): String {
        val r = call("POST", "/auth/rebind_phone", token, JSONObject().put("new_phone", newPhone).put("code", code))
        // Falls back to newPhone when the reply has no phone field.
        return r.optString("phone", newPhone)
    }
    fun deleteAccount(token: String, code: String) {
        call("POST", "/auth/delete_account", token, JSONObject().put("code", code))
    }
    // 头像 multipart 上传，返回更新后的用户信息
    fun uploadAvatar(token: String, bytes: ByteArray, fileName: String, mime: String): UserInfo {
        // An unparseable mime string falls back to image/jpeg instead of failing.
        val media = mime.toMediaTypeOrNull() ?: "image/jpeg".toMediaType()
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", fileName, bytes.toRequestBody(media))
            .build()
        return parseUser(callMultipart("/auth/avatar", token, body))
    }

    fun certifyPersonal(token: String, name: String, idcard: String, front: ByteArray, back: ByteArray): JSONObject {
        // Both images are labelled JPEG with fixed file names, whatever the bytes actually
        // contain.
        val media = "image/jpeg".toMediaType()
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("name", name)
            .addFormDataPart("idcard", idcard)
            .addFormDataPart("id_front", "front.jpg", front.toRequestBody(media))
            .addFormDataPart("id_back", "back.jpg", back.toRequestBody(media))
            .build()
        return callMultipart("/auth/certify_personal", token, body)
    }

    fun certifyBusiness(token: String, name: String, regNumber: String, legalPerson: String, address: String, bizType: String, license: ByteArray): JSONObject {
        val media = "image/jpeg".toMediaType()
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("name", name)
            .addFormDataPart("reg_number", regNumber)
            .addFormDataPart("legal_person", legalPerson)
            .addFormDataPart("address", address)
            .addFormDataPart("biz_type", bizType)
            .addFormDataPart("license", "license.jpg", license.toRequestBody(media))
            .build()
        return callMultipart("/auth/certify_business", token, body)
    }

    // === 记忆 / 历史 ===

    fun memories(token: String): List<MemoryItem> {
        // A reply without an items array gives an empty list rather than an error.
        val arr = call("GET", "/memory", token).optJSONArray("items") ?: JSONArray()
        val out = mutableListOf<MemoryItem>()
        for (i in 0 until arr.length()) {
            // Entries that are not objects are skipped, so the list can be shorter than the array.
            val o = arr.optJSONObject(i) ?: continue
            out.add(MemoryItem(o.optString("ref", ""), o.optString("kind", ""), o.optString("content", ""), o.optInt("hit_count", 0), o.optString("updated_at", "")))
        }
        return out
    }
    fun forgetMemory(token: String, ref: String) {
        // ref is URL-encoded so characters such as '/' stay inside a single path segment.
        call("DELETE", "/memory/${URLEncoder.encode(ref, "UTF-8")}", token)
    }
    // 忘记全部记忆，返回服务端给出的条数
    fun forgetAllMemories(token: String): Int = call("DELETE", "/memory", token).optInt("forgotten", 0)

    // 上传对话列表，返回服务端的 ok 标记
    fun syncConversations(conversations: JSONArray, token: String): Boolean {
        // Returns false when the reply lacks ok, even though the HTTP call itself succeeded.
        return call("POST", "/conversations/sync", token, JSONObject().put("conversations", conversations)).optBoolean("ok", false)
    }

    // === 广告 ===

    /** 拉取广告配置。 */
    fun adConfig(token: String): JSONObject = call("GET", "/ads/config", token)

    /** 校验广告文本、链接与类目。 */
    fun adValidate(token: String, text: String, url: String, category: String): JSONObject =
        call("POST", "/ads/validate", token, JSONObject().put("text", text).put("url", url).put("category", category))

    /** 创建广告订单。 */
    fun adCreateOrder(token: String, position: String, text: String, url: String, category: String, pkg: String): JSONObject =
        call("POST", "/ads/orders", token, JSONObject().put("position", position).put("text", text).put("url", url).put("category", category).put("package", pkg))

    /** 支付订单，channel 为支付渠道。 */
    fun adPayOrder(token: String, orderId: Int, channel: String): JSONObject =
        call("POST", "/ads/orders/$orderId/pay", token, JSONObject().put("channel", channel))

    /** 我的订单列表，按 scope 筛选。 */
    fun adOrders(token: String, scope: String): JSONObject =
        call("GET", "/ads/orders?scope=${URLEncoder.encode(scope, "UTF-8")}", token)

    /** 订单明细。 */
    fun adOrder(token: String, orderId: Int): JSONObject =
        call("GET", "/ads/orders/$orderId", token)

    /** 订单下线。 */
    fun adOffline(token: String, orderId: Int): JSONObject =
        call("POST", "/ads/orders/$orderId/offline", token, JSONObject())

    // 公开欢迎广告；失败返回 null。
    fun adsWelcome(): AdOut? = try {
        // Any failure, whether network, HTTP error or parsing, is swallowed and yields null, so
        // callers cannot tell "no ad" from an error.
        AdOut.parse(call("GET", "/ads/welcome").optJSONObject("ad"))
    } catch (e: Exception) { null }

    // === 自动更新 ===

    fun latestRelease(): AppRelease = AppRelease.parse(call("GET", "/app/latest"))
}
