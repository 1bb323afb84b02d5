/*
 * Asks for consent to the user agreement and privacy policy until it is given. Once consent is
 * stored, later calls run onAgree at once without a dialog; declining stores nothing, so the
 * dialog returns next time.
 */
package com.solneto.xbqcore.utils

import android.app.Activity
import android.app.AlertDialog

object PrivacyUtils {
    fun showPrivacyPolicyDialog(activity: Activity, onAgree: () -> Unit, onDisagree: () -> Unit) {
        if (CacheUtils.privacyAgreed) return onAgree()
        AlertDialog.Builder(activity).setTitle("用户协议与隐私政策").setCancelable(false)
            .setMessage("欢迎使用${PublicUtils.getAppName()}！请阅读并同意《用户协议》和《隐私政策》。")
            .setPositiveButton("同意") { _, _ ->
                CacheUtils.privacyAgreed = true
                // Consent is saved before the callback, so code run from it already sees
                // privacyAgreed as true.
                onAgree()
            }
            .setNegativeButton("不同意") { _, _ -> onDisagree() }
            .show()
    }
}
