/*
 * Scrapes three listing pages with Jsoup on the IO dispatcher and hands the parsed items to
 * LiveData on the main thread. Each fetch method parses its URL through JsoupCacheUtil, finds a
 * container element by class, walks its child elements into entity objects, then switches to
 * Dispatchers.Main and passes the list to paresResult. The three LiveData fields are separate, one
 * per method, and each method writes only its own field. Failure handling differs: the article and
 * enquiry methods post an AppException(400) in some cases, while the exhibition method posts
 * nothing when parsing fails.
 */
package com.evlalio.newenergy.ui.home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.evlalio.newenergy.ui.enquiry.entity.EnquiryEntity
import com.evlalio.newenergy.ui.exhibition.entity.ExhibitionEntity
import com.evlalio.newenergy.ui.home.entity.CommendDataEntity
import com.evlalio.newenergy.util.TextUtils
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
import org.jsoup.nodes.Element

class CommendViewModel : BaseViewModel() {


    //文章列表
    var liveData = MutableLiveData<ResultState<MutableList<MultiItemEntity>>>()
    //展会列表
    var listDataBanner = MutableLiveData<ResultState<MutableList<ExhibitionEntity>>>()
    //询价商品
    var liveDataEnquiry = MutableLiveData<ResultState<MutableList<EnquiryEntity>>>()
    /**
     * Builds one CommendDataEntity per "leftBox" block and gives each one a pager link taken from
     * the same page.
     */
    fun getCommendData(page: Int, url: String = "https://www.hbzhan.com/news/t0/list.html") {
        viewModelScope.launch(Dispatchers.IO) {
            val doc = JsoupCacheUtil.parse(url)
            val list: MutableList<MultiItemEntity> = mutableListOf()
            // With no Document, or no leftBox in it, an error is posted.
            doc.let {
                // doc.let does not skip a null document, so body stays null here, and the chain
                // below then falls through to the error branch.
                val body = doc?.body()
                val leftBoxElementList =
                    body?.getElementsByClass("leftBox")?.ifEmpty { null }
                leftBoxElementList?.let {
                    val pageElement = body?.getFirstElementByClass("page")
                    var next = ""
                    // The href of the "lt" element in the pager becomes the next-page path; it
                    // stays empty when there is no such element.
                    pageElement?.getFirstElementByClass("lt")?.let {
                        next = it.attr("href") ?: ""
                    }
                    if (leftBoxElementList.size > 0) {
                        leftBoxElementList.indices.forEach { index ->
                            val leftBoxElement = leftBoxElementList[index]
                            val imgList = leftBoxElement.getElementsByTag("img")
                            // One image is used as is; with two or more, the second one (index 1)
                            // is taken; with none, the image field becomes null.
                            val imgElement: Element? = when {
                                imgList.size == 1 -> {
                                    imgList[0]
                                }
                                imgList.size > 1 -> {
                                    imgList[1]
                                }
                                else -> {
                                    null
                                }
                            }
                            val aElement =
                                leftBoxElement.getFirstElementByTag("a")
                            val timeElement =
                                leftBoxElement.getFirstElementByClass("time")
                            val eyeElement =
                                leftBoxElement.getFirstElementByClass("eye")
                            val itemUrl = aElement?.attr("href")
                            // Indices 2, 8, 14 and so on (index % 6 == 2) get item type 14; all
                            // others get 12, and the multi-item adapter reads this type.
                            val itemType = if (index % 6 == 2) {
                                14
                            } else {
                                12
                            }
                            // The next-page path is prefixed with the desktop host and stored on
                            // every item, so any item can supply the URL for the following page.
                            val item = CommendDataEntity(
                                itemUrl, null, eyeElement?.text(),
                                aElement?.text(), imgElement?.attr("src"),
                                timeElement?.text(), null, null, null,
                                itemUrl, "https://www.hbzhan.com/" + next, itemType
                            )
                            list.add(item)
                        }
                    }
                    // LiveData.value may only be set on the main thread, so the result is posted
                    // after switching from IO.
                    withContext(Dispatchers.Main) {
                        paresResult(liveData, list)
                    }
                } ?: run {
                    withContext(Dispatchers.Main) {
                        liveData.value = ResultState.onAppError(AppException(400, "请求失败"))
                    }
                }
            }
        }
    }

    /**
     * Fills the banner LiveData from the exhibition list; only page 1 produces output, capped at
     * three items.
     */
    fun getExhibitionList(page: Int, url: String = "https://m.hbzhan.com/exhibition/t0/list.html") {
        viewModelScope.launch(Dispatchers.IO) {
            val doc = JsoupCacheUtil.parse(url, false)
            val list = mutableListOf<ExhibitionEntity>()
            doc?.let {
                val body = doc.body()
                val exhibitionElementList =
                    body.getFirstElementByClass("newsIndex exhibition")
                        ?.getElementsByTag("li")
                exhibitionElementList?.let {
                    var next = ""
                    val pageElement = body.getFirstElementByClass("pages")
                    // Every pager anchor whose text contains "下一页" ("next page") overwrites next,
                    // so the last match wins, prefixed with BASE_URL.
                    pageElement?.getElementsByTag("a")?.forEach {
                        if (it?.text()?.contains("下一页") == true) {
                            next = BASE_URL + (it.attr("href") ?: "")
                        }
                    }
                    if (exhibitionElementList.size > 0) {
                        exhibitionElementList.indices.forEach { index ->
                            val liElement = exhibitionElementList[index]
                            val imgList = liElement.getElementsByTag("img")
                            val imgElement: Element? = when {
                                imgList.size == 1 -> {
                                    imgList[0]
                                }
                                imgList.size > 1 -> {
                                    imgList[1]
                                }
                                else -> {
                                    null
                                }
                            }
                            val aElement = liElement.getFirstElementByTag("a")
                            val titleDiv = liElement.getFirstElementByClass("txt")
                            // Relative exhibition hrefs are made absolute with the mobile host in
                            // BASE_URL.
                            val itemUrl = BASE_URL + aElement?.attr("href")
                            // Title and image both come from the chosen img, so an entry with no
                            // image has a null title as well.
                            val itemTitle = imgElement?.attr("alt")
                            val itemImage = imgElement?.attr("src")
                            val itemTime =
                                titleDiv?.getFirstElementByTag("span")?.text()
                                    ?.let {
                                        // A date range such as "A至B" becomes "A-B".
                                        it.replace("至", "-")
                                    }
                            val item = ExhibitionEntity(
                                itemUrl, itemTitle, itemImage,
                                itemTime, next
                            )
                            // Items are kept only on page 1, and only the first three; for
                            // example, ten entries yield a three-item list.
                            if (page == 1 && list.size < 3) {
                                list.add(item)
                            }
                        }
                    }
                    withContext(Dispatchers.Main) {
                        // On later pages nothing is posted at all, so the banner keeps its page-1
                        // value.
                        if (page == 1) {
                            paresResult(listDataBanner, list)
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns each li under "newestBoxBot" into an EnquiryEntity, reading the link, tag, type and
     * unit text from its a, i, strong and span children.
     */
    fun getEnquiryList(page: Int, url: String = "https://www.hbzhan.com/purchase-buy/t0/list_p1_pid0_cp0.html") {
        viewModelScope.launch(Dispatchers.IO) {
            val doc = JsoupCacheUtil.parse(url, false)
            val list = mutableListOf<EnquiryEntity>()
            doc?.let {
                val body = doc.body()
                val enquiryBoxElement =
                    body.getFirstElementByClass("newestBoxBot")
                val liList = enquiryBoxElement?.getElementsByTag("li")
                // Without the container, liList is null, and an empty list is still posted as a
                // success below.
                liList?.let {
                    liList.indices.forEach { index ->
                        val element = liList[index]
                        val aElement = element.getFirstElementByTag("a")
                        val tagElement = element.getFirstElementByTag("i")
                        val typeElement = element.getFirstElementByTag("strong")
                        val unitElement = element.getFirstElementByTag("span")
                        val detailUrl = aElement?.attr("href")
                        val title = aElement?.text()
                        val tag = tagElement?.text()
                        // Any run of eight asterisks in the type text is shortened to four.
                        val type = typeElement?.text()?.replace("********", "****")
                        val userName = unitElement?.text()
                        // The span text goes through TextUtils.delHTMLTag before being stored as
                        // the entity's user text.
                        val text = TextUtils.delHTMLTag(userName)
                        list.add(EnquiryEntity(detailUrl, title, tag, type, text, ""))
                    }
                }
                withContext(Dispatchers.Main) {
                    paresResult(liveDataEnquiry, list)
                }
            } ?: run {
                withContext(Dispatchers.Main) {
                    liveDataEnquiry.value = ResultState.onAppError(AppException(400, "请求失败"))
                }
            }
        }

    }

    /**
     * Host of the mobile site, prefixed to relative links by the exhibition parser; the article
     * parser uses its own host literal instead.
     */
    companion object {
        const val BASE_URL = "https://m.hbzhan.com"
    }
}
