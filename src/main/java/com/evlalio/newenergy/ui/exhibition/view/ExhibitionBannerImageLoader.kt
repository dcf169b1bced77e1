/*
 * Loads a banner slide. It takes an ExhibitionEntity's image address, downloads and decodes it on
 * a new thread, then sets the bitmap on the view's thread.
 */
package com.evlalio.newenergy.ui.exhibition.view

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.evlalio.newenergy.ui.exhibition.entity.ExhibitionEntity
import com.youth.banner.ImageLoader
import java.net.URL
import kotlin.concurrent.thread

/**
 * @desc 轮播图加载：在子线程下载展会图片后显示
 */
class ExhibitionBannerImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        // Anything that is not an ExhibitionEntity, or one with no image, returns without loading,
        // leaving the view as it was.
        val url = (path as? ExhibitionEntity)?.image ?: return
        thread {
            // Any failure to open or decode gives a null bitmap, so the slide is cleared and the
            // thread does not throw.
            val bitmap = runCatching { URL(url).openStream().use(BitmapFactory::decodeStream) }.getOrNull()
            imageView.post { imageView.setImageBitmap(bitmap) }
        }
    }
}
