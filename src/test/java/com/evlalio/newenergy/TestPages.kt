/*
 * Serves fixed HTML pages from an in-process HTTP server on a free local port and gives the tests
 * their helpers: url builds an address for a path, hits counts requests per path, and await pumps
 * Robolectric's paused main looper. The server starts when the object is first used and keeps
 * running for the rest of the test process.
 */
package com.evlalio.newenergy

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedLooper
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

/** Serves pages on 127.0.0.1 and counts fetches; other paths are 404. */
object TestPages {
    /**
     * Every request, 404s included, is counted, which lets tests tell a cached fetch from a real
     * one.
     */
    val hits = ConcurrentHashMap<String, Int>()

    /**
     * Builds a list page: one li per number, with a link, an image whose alt is the title and a
     * 1日至n日 date span, followed by a pages div holding a previous link and next. For example,
     * list(5..5, "") gives one row, 展会5, and no next link.
     */
    private fun list(items: IntRange, next: String) = "<div class='newsIndex exhibition'><ul>" + items.joinToString("") {
        "<li><a href='/e$it.html'><img alt='展会$it' src='/i$it.png'></a><div class='txt'><span>1日至${it}日</span></div></li>"
    } + "</ul></div><div class='pages'><a href='/'>上一页</a>$next</div>"
    /**
     * One news row: a link followed by the given images.
     */
    private fun news(images: String) = "<div class='leftBox'><a href='/n.html'>新闻</a>$images</div>"

    /**
     * /list links to /list2, which has no next link; /bad's next link leads to /gone, which
     * returns 404; /empty has no rows at all.
     */
    private val pages = mapOf(
        "/list" to list(1..4, "<a href='/list2'>下一页</a>"), "/list2" to list(5..5, ""),
        "/bad" to list(1..1, "<a href='/gone'>下一页</a>"), "/empty" to list(IntRange.EMPTY, ""),
        "/news" to news("<img src='a'>") + news("<img src='b'><img src='c'>") + news("") + "<div class='page'><a class='lt' href='p2.html'></a></div>",
        "/enquiry" to "<div class='newestBoxBot'><li><a href='/q1'>求购电池</a><i>急</i><strong>王********</strong><span>&lt;b&gt;某公司&lt;/b&gt;</span></li></div>"
    )

    /**
     * Port 0 lets the system pick a free port, which url reads back from the server's address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val path = exchange.requestURI.path
            // Starts the path's count at 1, or adds 1 to an existing count.
            hits.merge(path, 1, Int::plus)
            val body = pages[path].orEmpty().toByteArray()
            // Unknown paths get 404 with an empty body, and a length of -1 tells the JDK server
            // that no body follows.
            exchange.sendResponseHeaders(if (path in pages) 200 else 404, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    /** Runs the main looper until [done] holds. */
    fun await(done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper()) as ShadowPausedLooper
        // At most 200 rounds of running tasks and polling for 50 ms, roughly ten seconds, before
        // failing.
        repeat(200) {
            // Runs tasks that background threads have posted, such as the view models' results,
            // before checking done.
            looper.idle()
            if (done()) return
            looper.poll(50)
        }
        error("timed out")
    }
}
