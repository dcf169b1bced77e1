/*
 * Holds the exhibition screen's views, looked up by id from an inflated layout root. Each
 * constructor parameter is non-null, so an id missing from the layout fails in bind with a
 * NullPointerException instead of failing later.
 */
package com.evlalio.newenergy.databinding

import android.view.View
import android.widget.ImageView
import android.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evlalio.newenergy.R
import com.youth.banner.Banner

/**
 * fragment_exhibition.xml 的绑定类，按id持有其控件
 */
class FragmentExhibitionBinding(
    val toolbar: Toolbar,
    val ivSearch: ImageView,
    val vLine: View,
    val banner: Banner,
    val srlCharm: SwipeRefreshLayout,
    val rvCommend: RecyclerView
) {
    companion object {
        /**
         * JvmStatic makes bind a real static method, which is needed because BaseVmDbFragment
         * finds bind(View) by reflection and invokes it with no instance.
         */
        @JvmStatic
        fun bind(root: View) = FragmentExhibitionBinding(
            root.findViewById(R.id.toolbar), root.findViewById(R.id.iv_search), root.findViewById(R.id.v_line),
            root.findViewById(R.id.banner), root.findViewById(R.id.srl_charm), root.findViewById(R.id.rv_commend)
        )
    }
}
