package com.solneto.screencapturecore.utils

import com.solneto.xbqcore.utils.CacheUtils

object VipUtils {
    /**
     * True when the cached configs mark the app free, or when the cached user's vipExpireTime in
     * ms is later than now. A missing user or field counts as 0, meaning expired.
     */
    fun isFreeOrVip() = CacheUtils.getConfigs().optBoolean("free") ||
        (CacheUtils.getUser()?.optLong("vipExpireTime") ?: 0) > System.currentTimeMillis()
}
