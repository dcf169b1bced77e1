/*
 * Null-tolerant string helpers. delHTMLTag removes every run from a < to the next > and trims the
 * rest, keeping null as null.
 */
package com.evlalio.newenergy.util

object TextUtils {

    fun isNotEmpty(text: String?) = !text.isNullOrEmpty()

    /**
     * 去掉文本中的HTML标签
     */
    fun delHTMLTag(html: String?) = html?.replace(Regex("<[^>]*>"), "")?.trim()
}
