// Stand-in for the two servers the app calls and that cannot be had here (both not served by any
// registry): the app's backend at https://t-app-api.<base>/ and https://app-api.<base>/ (<base> being
// the com.jljz.ok setting, the Java system properties "xok.base.url" / "xok.base.url.test") and the
// image API at https://aip.baidubce.com/ (bd_api). One MockWebServer with a test certificate made at
// start, answering by the request's host name. A client JVM reaches it either at port 443 through a
// hosts file naming these hosts (-Djdk.net.hosts.file, README's start) or, in the tests, as an HTTPS
// proxy on a free port chosen by proxySelector(); it trusts the root through javax.net.ssl.trustStore.
// Data (update configs, agreement pages, image API clients) come from standin/standin.json on the
// class path, or the file named by the system property "standin.data".
package standin

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.net.URLDecoder
import java.security.KeyStore
import java.security.SecureRandom
import java.security.Security
import java.util.Base64
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import javax.imageio.ImageIO
import javax.net.ssl.SSLContext

const val IMAGE_API_HOST = "aip.baidubce.com"

class StandInServer(data: JsonObject = loadData()) {

    /** The environments' base domains, read as the app's com.jljz.ok stand-in reads them. */
    val bases = listOf(
        System.getProperty("xok.base.url", "jljz.example"),
        System.getProperty("xok.base.url.test", "test.jljz.example")
    )
    val hostNames = listOf(IMAGE_API_HOST) + bases.flatMap { listOf("t-app-api.$it", "app-api.$it") }

    /** Update configs by configKey (QBUpdateBean: status, configValue as a JSON object). */
    val configs: MutableMap<String, JsonObject> =
        ConcurrentHashMap(data.getAsJsonObject("configs").entrySet().associate { it.key to it.value.asJsonObject })
    private val agreements = data.getAsJsonArray("agreements").map { it.asJsonObject }
    private val clients = data.getAsJsonObject("clients").entrySet().associate { it.key to it.value.asString }

    /** Feedback bodies received and kept, in order. */
    val feedback: MutableList<JsonObject> = CopyOnWriteArrayList()
    /** Access tokens issued by the OAuth call. */
    val issuedTokens: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val logIds = AtomicLong(System.currentTimeMillis())

    /** One root per JVM (kept as PEM in a system property, which every class loader of the JVM sees). */
    private val root = System.getProperty(ROOT_PROPERTY)?.let { HeldCertificate.decode(it) }
        ?: HeldCertificate.Builder().certificateAuthority(0).commonName("stand-in root").build()
            .also { System.setProperty(ROOT_PROPERTY, it.certificatePem() + it.privateKeyPkcs8Pem()) }
    val server = MockWebServer()

    /**
     * Listens on the loopback at port (0: a free one). With tunnelProxy the server is reached as an
     * HTTPS proxy (CONNECT host:443, then TLS for that host), which lets a JVM route only these names
     * to it through its ProxySelector instead of a fixed port 443.
     */
    fun start(port: Int = 443, tunnelProxy: Boolean = false): StandInServer {
        val leaf = HeldCertificate.Builder().signedBy(root).commonName(hostNames[0])
            .apply { hostNames.forEach { addSubjectAlternativeName(it) } }.build()
        val certs = HandshakeCertificates.Builder().heldCertificate(leaf, root.certificate).build()
        // Inside Robolectric Conscrypt is installed, and a SunJSSE server there fails its handshakes
        val provider = Security.getProvider("Conscrypt")
        val context = if (provider != null) SSLContext.getInstance("TLS", provider) else SSLContext.getInstance("TLS")
        context.init(arrayOf(certs.keyManager), arrayOf(certs.trustManager), SecureRandom())
        server.useHttps(context.socketFactory, tunnelProxy)
        server.dispatcher = object : Dispatcher() {
            override fun peek() = if (tunnelProxy) MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END) else super.peek()

            override fun dispatch(request: RecordedRequest): MockResponse = try {
                if (request.method == "CONNECT") peek() else route(request)
            } catch (e: Exception) {
                json(500, result(500, e.toString(), null))
            }
        }
        server.start(InetAddress.getLoopbackAddress(), port)
        return this
    }

    fun shutdown() = server.shutdown()

    /** For a JVM that reaches a tunnelProxy server: the stand-in names go to it, any other name directly. */
    fun proxySelector(): ProxySelector {
        val proxy = Proxy(Proxy.Type.HTTP, InetSocketAddress(InetAddress.getLoopbackAddress(), server.port))
        return object : ProxySelector() {
            override fun select(uri: URI) = listOf(if (uri.host in hostNames) proxy else Proxy.NO_PROXY)
            override fun connectFailed(uri: URI, address: SocketAddress, e: IOException) {}
        }
    }

    /** Writes the root certificate as a PKCS12 trust store and makes this JVM's new TLS clients trust it. */
    fun trustInThisJvm(file: File = File.createTempFile("standin", ".p12").apply { deleteOnExit() }): File {
        val store = KeyStore.getInstance("PKCS12")
        store.load(null, null)
        store.setCertificateEntry("standin-root", root.certificate)
        file.outputStream().use { store.store(it, TRUST_PASSWORD.toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_PASSWORD)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        return file
    }

    private fun route(request: RecordedRequest): MockResponse {
        val host = (request.getHeader("Host") ?: request.getHeader(":authority") ?: "").substringBefore(':')
        val path = request.requestUrl?.encodedPath ?: ""
        if (host == IMAGE_API_HOST) {
            return when {
                path == "/oauth/2.0/token" -> token(request)
                path.startsWith("/rest/2.0/image-process/v1/") -> imageProcess(path.substringAfterLast('/'), request)
                else -> json(404, mapOf("error_code" to 3, "error_msg" to "Unsupported openapi method"))
            }
        }
        if (bases.none { host == "t-app-api.$it" || host == "app-api.$it" }) return MockResponse().setResponseCode(421)
        return when (path) {
            "/gj_app/v1/configInfo/list.json" -> {
                val key = parse(request)?.get("configKey")?.takeIf { it.isJsonPrimitive }?.asString
                val config = key?.let { configs[it] }
                if (config == null) json(200, result(404, "no config for configKey $key", null))
                else json(200, result(200, "success", mapOf(
                    "status" to config.get("status")?.asInt,
                    "configValue" to config.get("configValue")?.toString()?.replace("{host}", host)
                )))
            }
            "/gj_app/v1/feedback/add.json" -> {
                val body = parse(request)
                val content = body?.get("content")?.takeIf { it.isJsonPrimitive }?.asString
                if (body == null || content.isNullOrBlank()) json(200, result(400, "feedback content is empty", null))
                else {
                    feedback += body
                    json(200, result(200, "success", feedback.size.toString()))
                }
            }
            "/gj_app/v1/protocol/config/getConfig.json" -> json(200, result(200, "success", agreements.map {
                mapOf("protocolType" to it.get("protocolType").asInt, "protocolUrl" to "https://$host/agreement/${it.get("page").asString}.html")
            }))
            else -> agreements.firstOrNull { path == "/agreement/${it.get("page").asString}.html" }
                ?.let { page ->
                    val title = page.get("title").asString
                    MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                        .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1><p>${page.get("text").asString}</p></body></html>")
                } ?: json(404, result(404, "not found: $path", null))
        }
    }

    /** OAuth client_credentials: a known client id with its secret gets a new token. */
    private fun token(request: RecordedRequest): MockResponse {
        val params = request.requestUrl!!.let { url -> url.queryParameterNames.associateWith { url.queryParameter(it) ?: "" } } + form(request)
        val id = params["client_id"]
        if (params["grant_type"] != "client_credentials") return json(400, mapOf("error" to "unsupported_grant_type", "error_description" to "unsupported grant type"))
        if (id == null || clients[id] == null || clients[id] != params["client_secret"]) {
            return json(401, mapOf("error" to "invalid_client", "error_description" to "unknown client id or secret"))
        }
        val token = "24." + UUID.randomUUID().toString().replace("-", "") + "." + TOKEN_LIFETIME
        issuedTokens += token
        // The reply holds only access_token, expires_in and scope, while Baidu's token endpoint
        // also returns refresh_token and session fields.
        return json(200, mapOf("access_token" to token, "expires_in" to TOKEN_LIFETIME, "scope" to "brain_all_scope"))
    }

    /** The five image-process calls: refuse unknown tokens, else answer a plainly transformed copy of the image. */
    private fun imageProcess(method: String, request: RecordedRequest): MockResponse {
        val logId = logIds.incrementAndGet()
        val params = form(request)
        val token = params["access_token"] ?: request.requestUrl?.queryParameter("access_token")
        // Only tokens that this server object issued since it started pass here, and they never
        // expire, whereas Baidu accepts a token it issued until its expires_in has passed.
        if (token == null || token !in issuedTokens) {
            return json(200, mapOf("error_code" to 110, "error_msg" to "Access token invalid or no longer valid", "log_id" to logId))
        }
        // Each method here is a fixed per-pixel formula rather than Baidu's real image effect, and
        // style_trans accepts only option "cartoon", while Baidu's style transfer also takes other
        // styles such as pencil.
        val transform: (Int) -> Int = when (method) {
            "style_trans" -> if (params["option"] == "cartoon") channels { it / 64 * 64 + 32 } // posterize
                else return json(200, mapOf("error_code" to 216100, "error_msg" to "invalid param: option", "log_id" to logId))
            "selfie_anime" -> channels { it / 32 * 32 + 16 }
            "colourize" -> ::sepia
            "contrast_enhance" -> channels { (it - 128) * 3 / 2 + 128 }
            "dehaze" -> channels { (it - 40) * 255 / 215 }
            else -> return json(200, mapOf("error_code" to 3, "error_msg" to "Unsupported openapi method", "log_id" to logId))
        }
        val image = params["image"]?.let { runCatching { ImageIO.read(ByteArrayInputStream(Base64.getMimeDecoder().decode(it))) }.getOrNull() }
            ?: return json(200, mapOf("error_code" to 216201, "error_msg" to "image format error", "log_id" to logId))
        val out = BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until image.height) for (x in 0 until image.width) {
            // selfie_anime also mirrors the picture
            val sx = if (method == "selfie_anime") image.width - 1 - x else x
            out.setRGB(x, y, transform(image.getRGB(sx, y)))
        }
        val bytes = ByteArrayOutputStream().also { ImageIO.write(out, "jpg", it) }.toByteArray()
        return json(200, mapOf("log_id" to logId, "image" to Base64.getEncoder().encodeToString(bytes)))
    }

    private fun channels(f: (Int) -> Int): (Int) -> Int = { rgb ->
        (clamp(f(rgb shr 16 and 255)) shl 16) or (clamp(f(rgb shr 8 and 255)) shl 8) or clamp(f(rgb and 255))
    }

    private fun sepia(rgb: Int): Int {
        val r = rgb shr 16 and 255; val g = rgb shr 8 and 255; val b = rgb and 255
        return (clamp((393 * r + 769 * g + 189 * b) / 1000) shl 16) or
            (clamp((349 * r + 686 * g + 168 * b) / 1000) shl 8) or clamp((272 * r + 534 * g + 131 * b) / 1000)
    }

    private fun clamp(v: Int) = v.coerceIn(0, 255)

    private fun body(request: RecordedRequest) = request.body.clone().readUtf8()

    private fun parse(request: RecordedRequest): JsonObject? =
        runCatching { JsonParser.parseString(body(request)).asJsonObject }.getOrNull()

    private fun form(request: RecordedRequest): Map<String, String> = body(request).split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun result(code: Int, message: String, data: Any?) = mapOf("code" to code, "message" to message, "data" to data)

    private fun json(status: Int, body: Any) = MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "application/json;charset=utf-8").setBody(GSON.toJson(body))

    companion object {
        const val TRUST_PASSWORD = "standin"
        private const val ROOT_PROPERTY = "standin.root.pem"
        private val GSON = GsonBuilder().disableHtmlEscaping().serializeNulls().create()
        const val TOKEN_LIFETIME = 2592000

        fun loadData(): JsonObject = (System.getProperty("standin.data")?.let { File(it).readText() }
            ?: StandInServer::class.java.getResource("/standin/standin.json")!!.readText())
            .let { JsonParser.parseString(it).asJsonObject }
    }
}

/**
 * Runs the stand-in until the process is stopped: port "standin.port" (443), trust store written to
 * "standin.truststore" (target/standin-truststore.p12). Prints the flags a client JVM needs.
 */
fun main() {
    val stand = StandInServer().start(Integer.getInteger("standin.port", 443))
    val store = File(System.getProperty("standin.truststore", "target/standin-truststore.p12")).absoluteFile
    store.parentFile.mkdirs()
    stand.trustInThisJvm(store)
    println("Stand-in servers on port ${stand.server.port} for ${stand.hostNames.joinToString(" ")}")
    println("Client JVM flags: -Djdk.net.hosts.file=src/test/resources/hosts -Djavax.net.ssl.trustStore=$store " +
        "-Djavax.net.ssl.trustStorePassword=${StandInServer.TRUST_PASSWORD} -Djavax.net.ssl.trustStoreType=PKCS12")
    Thread.currentThread().join()
}
