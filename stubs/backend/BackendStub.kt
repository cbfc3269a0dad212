/*
 * Stand-in for the app's backend (https://api.app.example/) and for the translation service
 * (https://aip.baidubce.com/), which can't be had here. Both run on this machine (port 443, told
 * apart by host name); jdk.net.hosts.file points their host names at 127.0.0.1 and the JVM trusts
 * stub.jks.
 * Answers come from backend.json in the shapes the app reads (ApiMKResult and its beans):
 * protocol URLs, update config, feedback kept, tokens issued only for the key pair in the
 * system properties baidu.ak / baidu.sk, and a plain translation answer built from the uploaded
 * image (no real translation).
 */
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.io.FileInputStream
import java.net.InetAddress
import java.security.KeyStore
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object BackendStub {
    private val gson = Gson()
    private val dir = File(System.getProperty("backend.dir", "stubs/backend"))
    private val data: JsonObject = JsonParser.parseString(File(dir, "backend.json").readText()).asJsonObject

    /** Config entries (JSON text) by configKey, as configInfo/list.json answers them. */
    val configs: MutableMap<String, String> =
        data.getAsJsonObject("configs").entrySet().associateTo(ConcurrentHashMap()) { it.key to it.value.toString() }
    /** Every feedback received, as the JSON the app sent. */
    val feedbacks = CopyOnWriteArrayList<String>()
    /** Every request's headers and path, newest last. */
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    private val tokens = CopyOnWriteArrayList<String>()
    private var started = false

    @Synchronized
    fun start() {
        if (started) return
        val loopback = InetAddress.getByName("127.0.0.1")
        val ssl = sslContext()
        // JSSE sets up its key-exchange groups once; done here, before Robolectric puts Conscrypt
        // first among the JVM's security providers, where that set-up fails.
        ssl.createSSLEngine()
        MockWebServer().apply {
            useHttps(ssl.socketFactory, false)
            dispatcher = dispatcher { if (it.getHeader("Host") == "api.app.example") backend(it) else translation(it) }
        }.start(loopback, 443)
        started = true
    }

    private fun dispatcher(answer: (RecordedRequest) -> MockResponse) = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            requests.add(request)
            return answer(request)
        }
    }

    private fun sslContext(): SSLContext {
        val keyStore = KeyStore.getInstance("JKS")
        FileInputStream(File(dir, "stub.jks")).use { keyStore.load(it, "changeit".toCharArray()) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(keyStore, "changeit".toCharArray())
        return SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
    }

    private fun result(code: Int, message: String, data: Any?) =
        MockResponse().setHeader("Content-Type", "application/json")
            .setBody(gson.toJson(mapOf("code" to code, "message" to message, "data" to data)))

    private fun backend(request: RecordedRequest): MockResponse = when (request.path?.substringBefore('?')) {
        "/ntyyap/agmbrv/protocol/config/getConfig.json" -> result(200, "success", data.get("protocols"))
        "/ntyyap/agmbrv/feedback/add.json" -> {
            val feedback = JsonParser.parseString(request.body.readUtf8()).asJsonObject
            if (feedback.get("content")?.asString.isNullOrBlank()) result(400, "反馈内容不能为空", null)
            else {
                feedbacks.add(feedback.toString())
                result(200, "success", "感谢您的反馈")
            }
        }
        "/ntyyap/agmbrv/configInfo/list.json" -> {
            val key = JsonParser.parseString(request.body.readUtf8()).asJsonObject.get("configKey")?.asString
            val config = key?.let { configs[it] }?.let { JsonParser.parseString(it).asJsonObject }
            if (config == null) result(404, "no config", null)
            else result(200, "success", mapOf("status" to config.get("status").asInt, "configValue" to config.get("configValue").toString()))
        }
        else -> MockResponse().setResponseCode(404)
    }

    private fun translation(request: RecordedRequest): MockResponse = when (request.path?.substringBefore('?')) {
        "/oauth/2.0/token" -> {
            // The form is split on & and = without URL-decoding, unlike a standard form-encoded
            // parser, so a key or secret holding reserved characters never matches here.
            val form = request.body.readUtf8().split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
            val ak = System.getProperty("baidu.ak")
            if (form["grant_type"] == "client_credentials" && ak != null && form["client_id"] == ak &&
                form["client_secret"] == System.getProperty("baidu.sk")) {
                val token = UUID.randomUUID().toString()
                tokens.add(token)
                MockResponse().setBody(gson.toJson(mapOf("access_token" to token, "expires_in" to 2592000)))
            } else MockResponse().setResponseCode(401)
                .setBody(gson.toJson(mapOf("error" to "invalid_client", "error_description" to "unknown client id")))
        }
        "/file/2.0/mt/pictrans/v1" -> translate(request)
        else -> MockResponse().setResponseCode(404)
    }

    private fun translate(request: RecordedRequest): MockResponse {
        // A token stays valid for as long as the JVM runs; the expires_in it was issued with is
        // never enforced here.
        if (request.requestUrl?.queryParameter("access_token") !in tokens) return result(110, "Access token invalid", null)
        val parts = multipart(request)
        val image = parts["image"]
        // A picture the stand-in can't read has no text to translate.
        val isImage = image != null && image.size > 8 &&
            (image[0] == 0xFF.toByte() && image[1] == 0xD8.toByte() || image[0] == 0x89.toByte() && image[1] == 'P'.code.toByte())
        if (!isImage) return result(69001, "no text found", null)
        val from = parts["from"]?.let { String(it) } ?: "auto"
        val to = parts["to"]?.let { String(it) } ?: "en"
        val pasteImg = Base64.getEncoder().encodeToString(image)
        return result(200, "success", mapOf(
            "from" to from, "to" to to, "sumSrc" to "", "sumDst" to "", "pasteImg" to pasteImg,
            "content" to emptyList<Any>()))
    }

    /** The parts of a multipart/form-data body by their names. */
    private fun multipart(request: RecordedRequest): Map<String, ByteArray> {
        // Parts are cut on the boundary exactly as given, so a quoted boundary, which
        // multipart/form-data allows, keeps its quotes and matches nothing; part headers other
        // than the name are ignored.
        val boundary = request.getHeader("Content-Type")?.substringAfter("boundary=", "") ?: return emptyMap()
        val body = request.body.readByteArray()
        val text = String(body, Charsets.ISO_8859_1)
        return text.split("--$boundary").mapNotNull { part ->
            val name = Regex("name=\"([^\"]+)\"").find(part)?.groupValues?.get(1) ?: return@mapNotNull null
            val content = part.substringAfter("\r\n\r\n", "").removeSuffix("\r\n")
            name to content.toByteArray(Charsets.ISO_8859_1)
        }.toMap()
    }
}
