/*
 * Holds the app-wide home page style, a mutable setting that starts as Page1.
 */
package com.evlalio.newenergy.api

import com.evlalio.newenergy.util.AppShowPage

object Constant {
    //首页样式
    var APP_SHOW_PAGE = AppShowPage.Page1
}
