/*
 * The two home page styles that Constant.APP_SHOW_PAGE can select.
 */
package com.evlalio.newenergy.util

enum class AppShowPage { Page1, Page2 }
