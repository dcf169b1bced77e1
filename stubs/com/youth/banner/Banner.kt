// Stand-in for the banner library (not served): shows one image at a time, moving on every delay
// while auto-play is on; a tap reports the shown position.
package com.youth.banner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

abstract class ImageLoader {
    abstract fun displayImage(context: Context, path: Any?, imageView: ImageView)
}

fun interface OnBannerListener {
    fun OnBannerClick(position: Int)
}

class Banner(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var autoPlay = false
    private var delayTime = 2000L
    private var images: List<*> = emptyList<Any>()
    private var imageLoader: ImageLoader? = null
    private var listener: OnBannerListener? = null
    private val next = Runnable { show(currentItem + 1) }
    var currentItem = 0
        private set

    fun isAutoPlay(autoPlay: Boolean) = apply { this.autoPlay = autoPlay }
    fun setDelayTime(delayTime: Int) = apply { this.delayTime = delayTime.toLong() }
    /**
     * This and setBannerStyle are ignored in this stub, while the library's Banner uses them to
     * place and style its indicator.
     */
    fun setIndicatorGravity(gravity: Int) = this
    fun setBannerStyle(style: Int) = this
    fun setImages(images: List<*>) = apply { this.images = images }
    fun setImageLoader(imageLoader: ImageLoader) = apply { this.imageLoader = imageLoader }
    fun setOnBannerListener(listener: OnBannerListener) = apply { this.listener = listener }

    fun start() = apply {
        removeAllViews()
        images.forEach { addView(ImageView(context).also { view -> imageLoader?.displayImage(context, it, view) }) }
        setOnClickListener { listener?.OnBannerClick(currentItem) }
        show(0)
    }

    private fun show(position: Int) {
        removeCallbacks(next)
        if (childCount == 0) return
        currentItem = position % childCount
        for (i in 0 until childCount) getChildAt(i).visibility = if (i == currentItem) VISIBLE else GONE
        if (autoPlay) postDelayed(next, delayTime)
    }
}
