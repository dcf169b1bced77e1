/*
 * Tests CommendViewModel's three fetches against pages served by TestPages under Robolectric: the
 * news feed, the banner taken from an exhibition list, and the enquiry list. Each test starts a
 * fetch, pumps the main looper with await until the matching LiveData is set, then checks the
 * parsed rows.
 */
package com.evlalio.newenergy

import com.evlalio.newenergy.TestPages.await
import com.evlalio.newenergy.TestPages.url
import com.evlalio.newenergy.ui.home.entity.CommendDataEntity
import com.evlalio.newenergy.ui.home.viewmodel.CommendViewModel
import me.hgj.jetpackmvvm.state.ResultState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommendViewModelTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets a fresh model.
     */
    private val model = CommendViewModel()

    @Test
    fun newsRowsPickImageAndTypeAndComeFromCacheTheSecondTimeAndNoPageOrNoListIsAnError() {
        // Fetches the news page twice. Clearing liveData first makes await wait for the second
        // result, and a hit count of 1 then shows the second fetch was served from
        // JsoupCacheUtil's cache.
        repeat(2) {
            model.liveData.value = null
            model.getCommendData(1, url("/news"))
            await { model.liveData.value != null }
        }
        val rows = (model.liveData.value as ResultState.Success).data.map { it as CommendDataEntity }
        // The three rows have one image, two images and none: the second of two images is chosen,
        // and the row without an image gets type 14 instead of 12.
        assertEquals(listOf("a", "c", null), rows.map { it.image })
        assertEquals(listOf(12, 12, 14), rows.map { it.itemType })
        // The relative href of the page div's lt link is resolved against the view model's base
        // address, not the test server's.
        assertEquals("https://www.hbzhan.com/p2.html", rows[0].nextPage)
        assertEquals(1, TestPages.hits["/news"])
        // A 404 and a page lacking the news markup must both end in an Error state.
        for (path in listOf("/missing", "/enquiry")) {
            model.liveData.value = null
            model.getCommendData(1, url(path))
            await { model.liveData.value is ResultState.Error }
        }
    }

    @Test
    fun bannerTakesPageOnesFirstThree() {
        model.getExhibitionList(1, url("/list"))
        await { model.listDataBanner.value != null }
        val items = (model.listDataBanner.value as ResultState.Success).data
        assertEquals(listOf("展会1", "展会2", "展会3"), items.map { it.title })
        // The row link is the base address plus the href, and 1日至1日 has its separator replaced.
        assertEquals(listOf("https://m.hbzhan.com/e1.html", "1日-1日"), listOf(items[0].url, items[0].time))
    }

    @Test
    fun enquiryRowsShortenAsterisksAndStripTagsAndAFailedFetchIsAnError() {
        model.getEnquiryList(1, url("/enquiry"))
        await { model.liveDataEnquiry.value != null }
        val row = (model.liveDataEnquiry.value as ResultState.Success).data.single()
        // Eight asterisks shrink to four, and the tags that jsoup decodes from the escaped company
        // text are stripped.
        assertEquals(listOf("求购电池", "急", "王****", "某公司"), listOf(row.title, row.tag, row.type, row.company))
        model.getEnquiryList(1, url("/missing"))
        await { model.liveDataEnquiry.value is ResultState.Error }
    }
}
