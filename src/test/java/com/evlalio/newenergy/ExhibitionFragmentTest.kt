/*
 * Drives ExhibitionFragment inside MainActivity under Robolectric against TestPages: first render,
 * load-more paging, pull-to-refresh, opening details, the search screen and the banner. The list
 * address reaches ExhibitionViewModel only through the exhibition.list.url system property, which
 * is why start and refresh set it before anything triggers a fetch. The helpers read views through
 * the fragment's mDatabind and wait with TestPages.await.
 */
package com.evlalio.newenergy

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.evlalio.newenergy.TestPages.await
import com.evlalio.newenergy.TestPages.url
import com.evlalio.newenergy.ui.exhibition.adapter.ExhibitionAdapter
import com.evlalio.newenergy.ui.exhibition.entity.ExhibitionEntity
import com.evlalio.newenergy.ui.exhibition.view.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowView
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ExhibitionFragmentTest {
    private lateinit var activity: MainActivity
    private lateinit var fragment: ExhibitionFragment
    /**
     * These are getters, not fields, so they always read the current fragment after a second start
     * replaces it.
     */
    private val views get() = fragment.mDatabind
    private val adapter get() = views.rvCommend.adapter as ExhibitionAdapter
    private val titles get() = adapter.data.map { it.title }

    private fun start(path: String) {
        // Must be set before setup, because the fragment's first fetch runs while the activity is
        // being set up.
        System.setProperty("exhibition.list.url", url(path))
        activity = buildActivity(MainActivity::class.java).setup().get()
        // single() also checks that MainActivity added exactly one fragment.
        fragment = activity.supportFragmentManager.fragments.single() as ExhibitionFragment
        // Returns only once the first page's rows are in the adapter.
        await { titles.isNotEmpty() }
    }

    private fun refresh(path: String) {
        System.setProperty("exhibition.list.url", url(path))
        // Calling the private listener, read through reflection, skips the swipe gesture that
        // would show the spinner, so the spinner is turned on by hand; its turning off then
        // signals that the refresh finished.
        views.srlCharm.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(views.srlCharm) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idleFor(200)
        await { !views.srlCharm.isRefreshing }
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task that falls due in that
     * time.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    /**
     * Clicks the first row; its view holder exists only once the list has laid out.
     */
    private fun tap(list: RecyclerView) = list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

    @Test
    fun start() {
        start("/list")
        // Prints the screen's visible text as a debugging aid when an assertion fails.
        println(ShadowView.innerText(activity.window.decorView))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(views.toolbar.visibility, views.vLine.visibility))
        // /list has four rows, so page one shows 展会1 to 展会4.
        assertEquals((1..4).map { "展会$it" }, titles)
    }

    @Test
    fun loadMoreAppendsUntilNoNextLinkEvenAfterAFailedRefreshAndAFailureLowersPage() {
        start("/list")
        // The refresh from /missing fails, yet paging must still follow the first page's next link
        // to /list2, whose single row and lack of a next link end loading at five rows.
        refresh("/missing")
        adapter.loadMoreModule.loadMoreToLoading()
        await { adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
        assertEquals((1..5).map { "展会$it" }, titles)
        // /bad's next link points at a path that returns 404, so loading more fails, and the
        // fragment must step its page counter back to 1.
        start("/bad")
        adapter.loadMoreModule.loadMoreToLoading()
        await { adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.Fail }
        assertEquals(1, fragment.page)
    }

    @Test
    fun pullToRefreshReplacesRowsStopsSpinnerAndHidesBannerWithNoItems() {
        start("/list")
        // /empty has no rows, so refreshing must clear the list and hide the banner.
        refresh("/empty")
        assertEquals(listOf(0, View.GONE), listOf(titles.size, views.banner.visibility))
    }

    @Test
    fun tapOnRowOpensDetailWithItsPage() {
        start("/list")
        tap(views.rvCommend)
        // Builds the detail screen from the intent the fragment actually started, so the extra
        // arrives as it does in the app.
        val detail = buildActivity(ExhibitionDetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val page = detail.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        // The first row's title becomes the window title, and its link is what the WebView last
        // loaded.
        assertEquals(listOf("展会1", "https://m.hbzhan.com/e1.html"), listOf(detail.title, shadowOf(page).lastLoadedUrl))
    }

    @Test
    fun searchIconIgnoresFastSecondClickAndSearchFindsByKeyword() {
        start("/list")
        // Both clicks happen at the same looper time, so the second must be dropped and only one
        // start recorded.
        views.ivSearch.performClick()
        views.ivSearch.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertNull(shadowOf(activity).nextStartedActivity)
        val search = buildActivity(SearchExhibitionActivity::class.java, intent).setup().get()
        // Relies on SearchExhibitionActivity's layout order: the EditText is child 0 and the list
        // is child 1.
        val content = search.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val list = content.getChildAt(1) as RecyclerView
        (content.getChildAt(0) as EditText).apply { setText("展会2") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Waits for both the fetch and the layout of at least one row.
        await { list.childCount > 0 }
        // Of the four titles, only 展会2 contains the keyword.
        assertEquals(listOf("展会2"), (list.adapter as ExhibitionAdapter).data.map { it.title })
        tap(list)
        assertEquals(ExhibitionDetailActivity::class.java.name, shadowOf(search).nextStartedActivity.component!!.className)
    }

    @Test
    fun bannerRotatesPageOnesFirstThreeAndTapOpensShownOne() {
        start("/list")
        // The banner must hold page one's first three rows.
        await { views.banner.childCount == 3 }
        // 3000 ms of looper time must move the banner on by exactly one slide, so a tap reports
        // the second row.
        idleFor(3000)
        views.banner.performClick()
        val item = shadowOf(activity).nextStartedActivity.getSerializableExtra("data") as ExhibitionEntity
        assertEquals("展会2", item.title)
    }
}
