/*
 * Keeps the configs, the logged-in user and the privacy consent in one private SharedPreferences
 * file, with JSON objects stored as strings. Utils must hold the Application before any access.
 */
package com.solneto.xbqcore.utils

import com.blankj.utilcode.util.Utils
import org.json.JSONObject

object CacheUtils {
    /**
     * Looked up again on each access; mode 0 is MODE_PRIVATE.
     */
    private val prefs get() = Utils.getApp().getSharedPreferences("xbq_cache", 0)

    /**
     * With no saved configs this gives an empty object, so optX lookups return their defaults.
     */
    fun getConfigs() = JSONObject(prefs.getString("configs", null) ?: "{}")

    fun saveConfigs(configs: JSONObject) = prefs.edit().putString("configs", configs.toString()).apply()

    /**
     * Null means nobody has logged in.
     */
    fun getUser() = prefs.getString("user", null)?.let { JSONObject(it) }

    fun saveUser(user: JSONObject) = prefs.edit().putString("user", user.toString()).apply()

    var privacyAgreed
        get() = prefs.getBoolean("privacy_agreed", false)
        set(value) = prefs.edit().putBoolean("privacy_agreed", value).apply()
}
