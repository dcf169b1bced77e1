/*
 * Shows one exhibition. It reads an ExhibitionEntity from the data extra, uses its title as the
 * window title and loads its url in a full-screen WebView.
 */
package com.evlalio.newenergy.ui.exhibition.view

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.evlalio.newenergy.ui.exhibition.entity.ExhibitionEntity

/**
 * @desc 展会详情：标题下显示展会网页
 */
class ExhibitionDetailActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The data extra is required; without it the cast throws and the activity fails to start.
        val item = intent.getSerializableExtra("data") as ExhibitionEntity
        title = item.title
        setContentView(WebView(this).apply {
            webViewClient = WebViewClient()
            loadUrl(item.url.orEmpty())
        })
    }
}
