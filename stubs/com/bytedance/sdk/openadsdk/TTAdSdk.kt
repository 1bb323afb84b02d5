// Stand-in for the splash-ad SDK, an ad service: the members that the app calls; its ads are placeholder views.
package com.bytedance.sdk.openadsdk

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView

object TTAdSdk {
    private var appId: String? = null

    fun init(context: Context, appId: String, appName: String) {
        this.appId = appId
    }

    fun isInitSuccess() = appId != null

    fun getAdManager() = this

    fun createAdNative(context: Context) = TTAdNative(context)
}

class AdSlot(val codeId: String) {
    class Builder {
        private var codeId = ""
        fun setCodeId(codeId: String) = apply { this.codeId = codeId }
        fun setExpressViewAcceptedSize(width: Float, height: Float) = this
        fun setImageAcceptedSize(width: Int, height: Int) = this
        fun build() = AdSlot(codeId)
    }
}

class TTAdNative(private val context: Context) {
    interface SplashAdListener {
        fun onError(code: Int, message: String)
        fun onTimeout()
        fun onSplashAdLoad(ad: TTSplashAd)
    }

    fun loadSplashAd(adSlot: AdSlot, listener: SplashAdListener, timeout: Int) {
        // This stub always delivers an ad on the next main-loop turn, ignoring the slot and
        // timeout; the real SDK requests one and may call onError or onTimeout instead.
        Handler(Looper.getMainLooper()).post { listener.onSplashAdLoad(TTSplashAd(context)) }
    }
}

class TTSplashAd(context: Context) {
    interface AdInteractionListener {
        fun onAdClicked(view: View?, type: Int)
        fun onAdShow(view: View?, type: Int)
        fun onAdSkip()
        fun onAdTimeOver()
    }

    private var listener: AdInteractionListener? = null
    private val timeOver = Runnable { listener?.onAdTimeOver() }
    val interactionType = 2

    // shown, it times over 3 s later; tapped, it skips
    val splashView: View = object : TextView(context) {
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            listener?.onAdShow(this, interactionType)
            postDelayed(timeOver, 3000)
        }
    }.apply {
        text = "跳过"
        setBackgroundColor(Color.rgb(0xE6, 0x51, 0x00))
        setOnClickListener {
            removeCallbacks(timeOver)
            listener?.onAdSkip()
        }
    }

    fun setSplashInteractionListener(listener: AdInteractionListener) {
        this.listener = listener
    }

    /**
     * The listener is dropped in this stub, so no download events ever arrive.
     */
    fun setDownloadListener(listener: TTAppDownloadListener) {}
}

interface TTAppDownloadListener {
    fun onIdle()
    fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String)
    fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String)
    fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String)
    fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String)
    fun onInstalled(fileName: String, appName: String)
}
