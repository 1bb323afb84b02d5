/*
 * Requests a splash ad from the ad SDK and hosts it as this FrameLayout's only child, then reports
 * back when the splash is finished. init stores the completion callback and starts a request when
 * the code id changes. The request itself waits for the view to have a width, so onSizeChanged
 * repeats it after first layout. The loaded view is kept in adView, and whichever of the load
 * callback and renderAd runs second attaches it. A load error, a timeout, a skip or the end of the
 * countdown each call fireAdComplete.
 */
package com.solneto.xbqad.csj

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.solneto.xbqad.utils.AdConfig
import com.solneto.xbqad.utils.screenSizePx

class TTSplashView : FrameLayout {

    /**
     * Built on first access, which comes from loadSplashAd after its guard passes; loadSplashAd
     * dereferences it with !!, so it must not be null by then.
     */
    val mTTAdNative: TTAdNative? by lazy { createTTAdNative(this@TTSplashView) }

    /**
     * While false, a loaded ad is only stored. renderAd sets it to true, so an ad that arrives
     * after renderAd is attached straight away by the load callback.
     */
    private var autoRenderAfterLoadSuccess: Boolean = false
    /**
     * Holds the splash view from the most recent successful load and stays null until one arrives;
     * renderAd attaches it if the load came first.
     */
    private var adView: View? = null
    var onAdComplete: (() -> Unit)? = null

    /**
     * Passed as the third argument of loadSplashAd; if it expires, the SDK calls onTimeout, which
     * ends the splash.
     */
    private val AD_TIME_OUT = 3000
    /**
     * Holds the code id of the last request. init compares AdConfig.kpId against it, so calling
     * init again with the same id only replaces the callback and starts no second request.
     */
    private var mCodeId: String = ""
    private var mIsExpress = false //是否请求模板广告

    companion object {
        const val TAG = "TTSplashView"
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /**
     * Public entry point: the ad is loaded but not shown until renderAd is called.
     */
    fun init(onAdComplete: (() -> Unit)?) {
        init(autoRenderAfterLoadSuccess = false, onAdComplete = onAdComplete)
    }

    private fun init(autoRenderAfterLoadSuccess: Boolean, onAdComplete: (() -> Unit)?) {
        this.autoRenderAfterLoadSuccess = autoRenderAfterLoadSuccess
        this.onAdComplete = onAdComplete
        // For example, the first init copies kpId and requests. A second init with the same kpId
        // skips this block, so no request is repeated.
        if (mCodeId != AdConfig.kpId) {
            mCodeId = AdConfig.kpId
            // Always reset here, so requests from init take the image-size branch in loadSplashAd.
            mIsExpress = false
            loadSplashAd()
        }
    }

    /**
     * Requests again on the first layout, because loadSplashAd does nothing while width is 0, so
     * a call from init before layout is retried here.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // oldw is 0 only for the first size change, so later resizes do not request again. Before
        // init sets mCodeId, this call returns at the guard.
        if (oldw == 0) loadSplashAd()
    }

    private fun loadSplashAd() {
        // Returning here is what makes the onSizeChanged retry necessary when init runs before
        // layout.
        if (mCodeId.isEmpty() || width == 0) {
            return
        }
        // 广告的宽高为屏幕大小像素值
        val point = screenSizePx(context)
        //创建开屏广告请求参数AdSlot
        val adSlot: AdSlot = if (mIsExpress) {
            // Both branches size the slot to the full screen in pixels, not to this view's own
            // size.
            AdSlot.Builder()
                .setCodeId(mCodeId)
                .setExpressViewAcceptedSize(
                    point.x.toFloat(),
                    point.y.toFloat()
                )
                .build()
        } else {
            AdSlot.Builder()
                .setCodeId(mCodeId)
                .setImageAcceptedSize(point.x, point.y)
                .build()
        }

        mTTAdNative!!.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {
            override fun onError(code: Int, message: String) {
                Log.d(TAG, "onError: $message")
                // An error ends the splash through the same callback as a skip, so the caller
                // moves on either way.
                fireAdComplete()
            }

            override fun onTimeout() {
                Log.d(TAG, "onAdClicked: 开屏广告加载超时")
                fireAdComplete()
            }

            override fun onSplashAdLoad(ad: TTSplashAd) {
                Log.d(TAG, "开屏广告请求成功")
                adView = ad.splashView
                // When auto-render is off, the view waits in adView until renderAd is called.
                if (autoRenderAfterLoadSuccess) {
                    //清空内容再添加广告视图
                    removeAllViews()
                    //把SplashView 添加到ViewGroup中
                    addView(adView)
                }
                Log.d(TAG, "onSplashAdLoad: thread : " + Thread.currentThread().id)
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    override fun onAdClicked(view: View?, type: Int) {
                        Log.d(TAG, "onAdClicked: 开屏广告点击")
                    }

                    override fun onAdShow(view: View?, type: Int) {
                        Log.d(TAG, "onAdClicked: 开屏广告展示")
                    }

                    override fun onAdSkip() {
                        Log.d(TAG, "onAdClicked: 开屏广告跳过")
                        fireAdComplete()
                    }

                    override fun onAdTimeOver() {
                        Log.d(TAG, "onAdClicked: 开屏广告倒计时结束")
                        fireAdComplete()
                    }
                })
                // 下载类广告才监听下载状态
                if (ad.interactionType == 4) {
                    ad.setDownloadListener(object : TTAppDownloadListener {
                        // Flag local to this listener instance, so the in-progress message is
                        // logged only on the first active callback.
                        var hasShow = false
                        override fun onIdle() {}
                        override fun onDownloadActive(
                            totalBytes: Long,
                            currBytes: Long,
                            fileName: String,
                            appName: String
                        ) {
                            if (!hasShow) {
                                Log.d(TAG, "onDownloadActive: 下载中...")
                                hasShow = true
                            }
                        }

                        override fun onDownloadPaused(
                            totalBytes: Long,
                            currBytes: Long,
                            fileName: String,
                            appName: String
                        ) {
                            Log.d(TAG, "onDownloadPaused: 下载暂停...")
                        }

                        override fun onDownloadFailed(
                            totalBytes: Long,
                            currBytes: Long,
                            fileName: String,
                            appName: String
                        ) {
                            Log.d(TAG, "onDownloadFailed: 下载失败...")
                        }

                        override fun onDownloadFinished(
                            totalBytes: Long,
                            fileName: String,
                            appName: String
                        ) {
                            Log.d(TAG, "onDownloadFinished: 下载完成...")
                        }

                        override fun onInstalled(fileName: String, appName: String) {
                            Log.d(TAG, "onInstalled: 安装完成...")
                        }
                    })
                }
            }
        }, AD_TIME_OUT)
    }

    /**
     * Safe to call before or after the load: this block attaches an ad that has already arrived,
     * and the flag makes a later load attach itself.
     */
    fun renderAd() {
        autoRenderAfterLoadSuccess = true
        adView?.let {
            //清空内容再添加广告视图
            removeAllViews()
            //把SplashView 添加到ViewGroup中
            addView(it)
        }
    }

    /**
     * Does nothing if init was never called or was given null.
     */
    private fun fireAdComplete() {
        onAdComplete?.invoke()
    }

}
