package com.solneto.xbqad.utils

import android.content.Context
import android.graphics.Point

fun screenSizePx(context: Context) = context.resources.displayMetrics.run { Point(widthPixels, heightPixels) }
