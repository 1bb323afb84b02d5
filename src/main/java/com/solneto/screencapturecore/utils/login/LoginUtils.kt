/*
 * Ensures a user is logged in: it asks first, then logs in by the device's ANDROID_ID on a
 * background thread. Callers configure it through chained setters and then call ensureLogin.
 * Results arrive through the callbacks, posted on the given handler. A cached user goes straight
 * to success, and a successful login caches the server's JSON as the user.
 */
package com.solneto.screencapturecore.utils.login

import android.app.Activity
import android.app.AlertDialog
import android.os.Handler
import android.provider.Settings
import com.solneto.xbqcore.net.Api
import com.solneto.xbqcore.utils.CacheUtils
import org.json.JSONObject
import java.net.URLEncoder
import kotlin.concurrent.thread

class LoginUtils(private val activity: Activity, private val handler: Handler) {
    /**
     * Each callback defaults to doing nothing, so one left unset is simply skipped; the setters
     * return this for chaining.
     */
    private var onSuccess = {}
    private var onFailed = {}
    private var onReject = {}
    /**
     * Label of the decline button; it only takes effect if set before ensureLogin builds the
     * dialog.
     */
    private var rejectText = "取消"

    fun setLoginSuccesCallback(callback: () -> Unit) = apply { onSuccess = callback }

    fun setLoginFailedCallback(callback: () -> Unit) = apply { onFailed = callback }

    fun setPermissionRejectCallback(callback: () -> Unit) = apply { onReject = callback }

    fun setRejectButtonText(text: String) = apply { rejectText = text }

    fun ensureLogin() {
        // With a user already cached, success runs synchronously and no dialog is shown.
        if (CacheUtils.getUser() != null) return onSuccess()
        // The dialog cannot be cancelled, so the user must press one of the two buttons.
        AlertDialog.Builder(activity).setMessage("登录后即可使用全部功能").setCancelable(false)
            .setPositiveButton("登录") { _, _ -> login() }
            .setNegativeButton(rejectText) { _, _ -> onReject() }
            .show()
    }

    private fun login() {
        // A null ANDROID_ID becomes an empty string and is still sent.
        val deviceId = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        thread {
            // A network error and a reply that is not JSON both give null, which leads to the
            // failure callback.
            val user = runCatching { JSONObject(Api.request("login?deviceId=" + URLEncoder.encode(deviceId, "UTF-8"))) }.getOrNull()
            // Returns to the handler's thread before saving the user or calling back.
            handler.post {
                if (user == null) return@post onFailed()
                CacheUtils.saveUser(user)
                onSuccess()
            }
        }
    }

    companion object {
        fun of(activity: Activity, handler: Handler) = LoginUtils(activity, handler)
    }
}
