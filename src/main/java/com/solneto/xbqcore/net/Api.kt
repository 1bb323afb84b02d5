/*
 * Performs blocking GET requests against one base URL and returns the body as text. Errors are
 * thrown to the caller, so calls belong off the main thread.
 */
package com.solneto.xbqcore.net

import java.net.URL

object Api {
    const val BASE_URL = "http://127.0.0.1:18080/"

    fun request(path: String) = URL(BASE_URL + path).readText()
}

/**
 * Carries only whether a request succeeded.
 */
class ApiResponse(private val ok: Boolean) {
    fun success() = ok
}
