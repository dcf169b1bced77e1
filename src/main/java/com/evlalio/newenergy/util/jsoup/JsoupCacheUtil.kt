/*
 * Fetches and parses pages with jsoup, keeps successful results in a process-wide map keyed by
 * url, and adds first-match element lookups.
 */
package com.evlalio.newenergy.util.jsoup

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import java.util.concurrent.ConcurrentHashMap

/**
 * 用jsoup获取网页，失败时为null；useCache时已获取过的网页取自内存
 */
object JsoupCacheUtil {

    private val cache = ConcurrentHashMap<String, Document>()

    fun parse(url: String, useCache: Boolean = true): Document? {
        // A cached page returns without a request; with useCache false the page is fetched again
        // and its cache entry is replaced.
        if (useCache) cache[url]?.let { return it }
        // Failures give null and are never stored, so the next call tries again.
        return runCatching { Jsoup.connect(url).get() }.getOrNull()?.also { cache[url] = it }
    }
}

/** A class name with a space matches a class attribute that is exactly it. */
fun Element.getFirstElementByClass(className: String): Element? =
    (if (' ' in className) getElementsByAttributeValue("class", className) else getElementsByClass(className)).firstOrNull()

fun Element.getFirstElementByTag(tagName: String): Element? = getElementsByTag(tagName).firstOrNull()
