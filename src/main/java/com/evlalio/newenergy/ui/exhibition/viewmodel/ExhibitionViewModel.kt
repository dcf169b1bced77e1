/*
 * Scrapes the exhibition list page with jsoup on the IO dispatcher and publishes its rows to
 * liveData, together with the page's next link, as an ExhibitionListResult. Fetching page 1 also
 * publishes the first three rows to listDataBanner. The page is always fetched fresh, never read
 * from JsoupCacheUtil's memory cache. Results are set on the main thread, where LiveData value
 * writes belong.
 */
package com.evlalio.newenergy.ui.exhibition.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.evlalio.newenergy.ui.exhibition.entity.ExhibitionEntity
import com.evlalio.newenergy.ui.home.viewmodel.CommendViewModel.Companion.BASE_URL
import com.evlalio.newenergy.util.jsoup.JsoupCacheUtil
import com.evlalio.newenergy.util.jsoup.getFirstElementByClass
import com.evlalio.newenergy.util.jsoup.getFirstElementByTag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.network.AppException
import me.hgj.jetpackmvvm.state.ResultState
import me.hgj.jetpackmvvm.state.paresResult

/** [nextPage] is null on the last page. */
data class ExhibitionListResult(val data: List<ExhibitionEntity>, val nextPage: String?)

class ExhibitionViewModel : BaseViewModel() {

    //展会列表
    var liveData = MutableLiveData<ResultState<ExhibitionListResult>>()
    //轮播：第一页的前三个展会
    var listDataBanner = MutableLiveData<ResultState<MutableList<ExhibitionEntity>>>()

    /**
     * page does not choose the address; it only decides whether the banner is updated, so url must
     * already point at the wanted page. The exhibition.list.url system property replaces the
     * default address, which the tests use.
     */
    fun getDataList(page: Int, url: String = System.getProperty("exhibition.list.url", "$BASE_URL/exhibition/t0/list.html")) {
        viewModelScope.launch(Dispatchers.IO) {
            // Passing false skips the cache so that a refresh sees new rows; body is null only
            // when the fetch failed.
            val body = JsoupCacheUtil.parse(url, false)?.body()
            // Resolved against the page's own address, which on the site gives BASE_URL + href.
            val next = body?.getFirstElementByClass("pages")?.getElementsByTag("a")
                ?.lastOrNull { it.text().contains("下一页") }?.absUrl("href")
            val list = body?.getFirstElementByClass("newsIndex exhibition")?.getElementsByTag("li").orEmpty().map { li ->
                val images = li.getElementsByTag("img")
                // With two or more images the second one is used, otherwise the only one or none;
                // its alt becomes the title and its src the image.
                val image = if (images.size > 1) images[1] else images.firstOrNull()
                // For example, a span reading 1日至4日 becomes 1日-4日, and a row without that span
                // gets a null time.
                val time = li.getFirstElementByClass("txt")?.getFirstElementByTag("span")?.text()?.replace("至", "-")
                // Unlike next, the row link is BASE_URL followed by the href as written. Every row
                // carries the same next link.
                ExhibitionEntity(BASE_URL + li.getFirstElementByTag("a")?.attr("href"), image?.attr("alt"), image?.attr("src"), time, next)
            }
            withContext(Dispatchers.Main) {
                // Only a failed fetch is an error; a page with no list still succeeds, with an
                // empty list and a null next link.
                if (body == null) {
                    liveData.value = ResultState.onAppError(AppException(400, "请求失败"))
                } else {
                    paresResult(liveData, ExhibitionListResult(list, next))
                    // Only page 1 refreshes the banner, so loading more never changes it; fewer
                    // than three rows give a shorter banner list.
                    if (page == 1) paresResult(listDataBanner, list.take(3).toMutableList())
                }
            }
        }
    }
}
