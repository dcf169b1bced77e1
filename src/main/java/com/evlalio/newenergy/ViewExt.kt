/*
 * Wraps a view's click action so that clicks within interval milliseconds of the last accepted
 * click are dropped.
 */
package com.evlalio.newenergy

import android.os.SystemClock
import android.view.View

/**
 * 防止快速重复点击：距上次执行不足 [interval] 毫秒的点击被忽略
 */
fun View.setOnFastClickListener(interval: Long = 500, action: (View) -> Unit) {
    // Starting at minus interval lets the first click always pass, because elapsed real time is
    // never negative.
    var last = -interval
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= interval) {
            last = now
            action(it)
        }
    }
}
