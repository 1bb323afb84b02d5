/*
 * Start screen that shows the app name and icon, asks for remote configs and shows the privacy
 * dialog. Declining the privacy dialog finishes the screen, and accepting it starts the login
 * flow. The config result and the end of login can arrive in either order, and the flags loginDone
 * and adPending link the two. Whichever of the two finishes last opens the main screen: if an ad
 * is still pending when login ends, it is rendered, and the ad's end callback navigates.
 */
package com.solneto.screencapture

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.solneto.screencapture.databinding.ActivityStartBinding
import com.solneto.screencapturecore.ScNavigations
import com.solneto.screencapturecore.utils.login.LoginUtils
import com.solneto.xbqad.csj.TTAdManagerHolder
import com.solneto.xbqad.utils.AdConfig
import com.solneto.xbqcore.base.BaseActivity
import com.solneto.xbqcore.ui.LoginViewModel
import com.solneto.xbqcore.utils.CacheUtils
import com.solneto.xbqcore.utils.PrivacyUtils
import com.solneto.xbqcore.utils.PublicUtils

class WelcomeActivity : BaseActivity<ActivityStartBinding, LoginViewModel>() {
    /**
     * 登录的请求code
     */
    private val REQUEST_CODE_LOGIN = 100

    // an ad that ends before login (a load error or timeout) is not shown
    private var loginDone = false
    private var adPending = false

    override fun getLayoutId(): Int {
        return R.layout.activity_start
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features are set before super.onCreate, because requestWindowFeature must come
        // before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)

        // safeHandler is registered to receive this activity's lifecycle events, and the same
        // handler is passed to LoginUtils.
        lifecycle.addObserver(safeHandler as LifecycleObserver)
    }

    override fun initView() {
        viewBinding.tvAppName.setText(PublicUtils.getAppName())
        viewBinding.ivAppIcon.setImageResource(applicationInfo.icon)

        // The config request runs while the privacy dialog is open, so neither step waits for the
        // other.
        viewModel.getConfigs()
        PrivacyUtils.showPrivacyPolicyDialog(this, { doAfterPrivacy() }, { finish() })
    }

    override fun initObservers() {
        viewModel.configsLiveData.observe(this, Observer {
            if (it.success()) {
                // Ad settings are read from CacheUtils, not from the observed result object.
                AdConfig.setConfigData(CacheUtils.getConfigs())
                TTAdManagerHolder.init(applicationContext)
                // When this is false, adPending stays false, so the end of login goes straight to
                // the main screen.
                if (AdConfig.showKaiping()) {
                    adPending = true
                    // after the splash ad, continue to the main screen
                    viewBinding.adview.init {
                        adPending = false
                        // If login has not finished yet, nothing happens here; doAfterLogin will
                        // later see adPending false and navigate itself.
                        if (loginDone) {
                            ScNavigations.goActMain()
                            finish()
                        }
                    }
                }
            }
        })
    }

    override fun processUIMessage(message: Message?) {

    }

    private fun doAfterPrivacy() {
        // Success, failure and a refused permission all end here, so every login outcome leaves
        // this screen. Only an ad requested here that has not ended is shown.
        val doAfterLogin = {
            loginDone = true
            if (adPending) {
                // Navigation is left to the adview.init callback, which now sees loginDone true.
                viewBinding.adview.renderAd()
            } else {
                ScNavigations.goActMain()
                finish()
            }
        }
        LoginUtils.of(this, safeHandler)
            .setLoginSuccesCallback {
                doAfterLogin()
            }.setRejectButtonText("暂不登录")
            .setLoginFailedCallback {
                // A failed login still shows a toast and then follows the same path as a success.
                ToastUtils.showShort("登录失败")
                doAfterLogin()
            }.setPermissionRejectCallback {
                doAfterLogin()
            }
            .ensureLogin()


    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other request code or result leaves this screen open.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
            doAfterLoginSuccess()
        }
    }

    internal fun doAfterLoginSuccess() {
        ScNavigations.goActMain()
        finish()
    }
}
