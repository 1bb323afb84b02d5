// Stand-in for the app's backend on this machine: serves stubs/configs.json and logs devices in, not as VIP.
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress

object Backend {
    lateinit var configs: JSONObject
    private lateinit var server: HttpServer
    private val vipUntil = HashMap<String, Long>()

    fun start(port: Int) {
        configs = JSONObject(File("stubs/configs.json").readText())
        vipUntil.clear()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/configs") { it.reply(200, configs.toString()) }
        server.createContext("/login") {
            val deviceId = it.requestURI.query.orEmpty().removePrefix("deviceId=")
            it.reply(200, JSONObject().put("deviceId", deviceId).put("vipExpireTime", vipUntil[deviceId] ?: 0))
        }
        server.start()
    }

    fun stop() = server.stop(0)

    fun setVip(deviceId: String, untilMs: Long) {
        vipUntil[deviceId] = untilMs
    }
}

private fun HttpExchange.reply(code: Int, body: Any) {
    val bytes = body.toString().toByteArray()
    sendResponseHeaders(code, bytes.size.toLong())
    responseBody.use { it.write(bytes) }
}
