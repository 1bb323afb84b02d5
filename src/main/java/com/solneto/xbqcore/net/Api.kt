package com.solneto.xbqcore.net

import java.net.HttpURLConnection
import java.net.URL

object Api {
    const val BASE_URL = "http://127.0.0.1:18080/" // the backend, on this machine

    // GETs the path, or POSTs the body to it; throws when the backend is down or refuses.
    fun request(path: String, body: String? = null): String {
        val connection = URL(BASE_URL + path).openConnection() as HttpURLConnection
        if (body != null) connection.apply { doOutput = true }.outputStream.use { it.write(body.toByteArray()) }
        return connection.inputStream.use { it.readBytes().decodeToString() }
    }
}

class ApiResponse(private val ok: Boolean) {
    fun success() = ok
}
