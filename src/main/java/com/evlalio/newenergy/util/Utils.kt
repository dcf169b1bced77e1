/*
 * Switches a view between VISIBLE and GONE, so a hidden view takes no layout space.
 */
package com.evlalio.newenergy.util

import android.view.View

object Utils {

    fun setViewGone(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
