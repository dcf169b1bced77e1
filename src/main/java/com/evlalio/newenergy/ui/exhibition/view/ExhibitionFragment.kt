/*
 * Shows a paged list of exhibitions with pull-to-refresh, load-more, a banner carousel and a
 * search entry, and opens a detail screen for a tapped item or banner slide. The view model
 * supplies the data: lazyLoadData and the refresh listener request page 1, and the load-more
 * listener requests later pages. The observers in createObserver consume the results, and the page
 * field shared between these steps decides whether results replace or extend the list.
 */
package com.evlalio.newenergy.ui.exhibition.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.youth.banner.Banner
import com.evlalio.newenergy.R
import com.evlalio.newenergy.api.Constant
import com.evlalio.newenergy.databinding.FragmentExhibitionBinding
import com.evlalio.newenergy.setOnFastClickListener
import com.evlalio.newenergy.ui.exhibition.adapter.ExhibitionAdapter
import com.evlalio.newenergy.ui.exhibition.entity.ExhibitionEntity
import com.evlalio.newenergy.ui.exhibition.viewmodel.ExhibitionViewModel
import com.evlalio.newenergy.util.AppShowPage
import com.evlalio.newenergy.util.TextUtils
import com.evlalio.newenergy.util.Utils
import me.hgj.jetpackmvvm.base.fragment.BaseVmDbFragment
import me.hgj.jetpackmvvm.ext.parseState

/**
 * @desc 展会列表fragment
 */
class ExhibitionFragment : BaseVmDbFragment<ExhibitionViewModel, FragmentExhibitionBinding>() {

    //通过bundle传入的参数
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Current page number; 1 marks a fresh load, so the observer clears the list, and a failed
     * later page is rolled back here.
     */
    var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun layoutId()= R.layout.fragment_exhibition

    override fun initView(savedInstanceState: Bundle?) {
        // 按首页样式显示标题栏和分割线
        when(Constant.APP_SHOW_PAGE){
            // Page1 and Page2 both show the toolbar and divider; any other value keeps the
            // layout's own visibility.
            AppShowPage.Page1->{
                mDatabind.toolbar.visibility = View.VISIBLE
                mDatabind.vLine.visibility = View.VISIBLE
            }
            AppShowPage.Page2->{
                mDatabind.toolbar.visibility = View.VISIBLE
                mDatabind.vLine.visibility = View.VISIBLE

            }
        }

        mDatabind.rvCommend.layoutManager = LinearLayoutManager(context)
        mDatabind.rvCommend.adapter = adapter
        mDatabind.ivSearch.setOnFastClickListener {
            startActivity(Intent(context, SearchExhibitionActivity::class.java))
        }
        // Opens the detail screen with the entity at the tapped position.
        adapter.setOnItemClickListener { _, view, position ->
            jumpDetail(adapter.getItem(position))
        }

        /**
         * 下拉刷新
         */
        mDatabind.srlCharm.setOnRefreshListener {
            // Page is reset inside the delayed block, so the observer treats the response as page
            // 1 and replaces the list.
            mDatabind.srlCharm.postDelayed({
                page = 1
                mViewModel.getDataList(page)
            }, 200)
        }
        //上拉加载
        adapter.loadMoreModule.setOnLoadMoreListener {
            // The page is advanced before the request; the observer's failure branch decrements it
            // again.
            page++
            if (adapter.data.size > 0){
                // The next-page token is read from the last loaded item, and a request is sent
                // only when that token is non-empty.
                val item = adapter.getItem(adapter.data.size-1)
                if (TextUtils.isNotEmpty(item.nextPage)){
                    mViewModel.getDataList(page, item.nextPage!!)
                }
            }
        }
    }


    /**
     * Lazily created once, so initView's listeners and the observers all work on the same adapter
     * and its data.
     */
    private val adapter: ExhibitionAdapter by lazy {
        ExhibitionAdapter(
            onClick = {

            }
        )
    }

    /**
     * 数据加载逻辑写这里
     */
    override fun lazyLoadData() {
        // Starts every lazy load from the first page.
        page = 1
        mViewModel.getDataList(page)
    }

    /**
     * @param banner 布局里控件
     * @param beans  集合数据
     */
    private fun initBanner(banner: Banner?, beans: List<ExhibitionEntity>?) {
        if (banner == null) {
            return
        }
        // A null or empty list passes false to Utils.setViewGone and returns before any banner
        // setup.
        if (beans.isNullOrEmpty()) {
            Utils.setViewGone(banner, false)
            return
        }
        Utils.setViewGone(banner, true)
        //自动轮播启动
        banner.isAutoPlay(true)
        //轮播间隔时间
        banner.setDelayTime(3000)
        //指示器，默认圆点，显示位置右边
        banner.setIndicatorGravity(7)
        //设置样式和图片加载器
        banner.setBannerStyle(1)
        // The entities themselves are the images, so ExhibitionBannerImageLoader receives
        // ExhibitionEntity objects.
        banner.setImages(beans)
        banner.setImageLoader(ExhibitionBannerImageLoader())
        //设置点击事件
        banner.setOnBannerListener {
            // The banner index points into the same beans list that was given to setImages.
            jumpDetail(beans[it])
        }
        //开始渲染
        banner.start()
    }

    private fun jumpDetail(item: ExhibitionEntity) {
        startActivity(Intent(context, ExhibitionDetailActivity::class.java).apply {
            // The entity travels under the key "data", so it must fit one of the Intent putExtra
            // overloads.
            putExtra("data", item)
        })
    }


    /**
     * 观察接口返回的数据
     */
    override fun createObserver() {
        // 成功的回调
        mViewModel.liveData.observe(viewLifecycleOwner) { resultState ->
            mDatabind.srlCharm.isRefreshing = false
            // Refreshing always stops first; on success, page 1 replaces the list and a later page
            // appends to it.
            parseState(resultState, {
                    //请求接口成功之后可以再在这里进行操作一些ui更改
                    if (page == 1){
                        adapter.data.clear()
                    }
                    if (it.data.isNotEmpty()){
                        adapter.addData(it.data)
                    }
                    // A null nextPage ends load-more; any value re-enables it. For example, page 2
                    // returned with nextPage null shows the end state.
                    if (it.nextPage == null){
                        adapter.loadMoreModule.loadMoreEnd()
                    }else{
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                },{
                    // Undoes the increment from the load-more listener, so page 2 failing returns
                    // page to 1 and the next attempt asks for 2 again.
                    if (page > 1) page--
                    adapter.loadMoreModule.loadMoreFail()
                }
            )
        }

        // 轮播数据
        mViewModel.listDataBanner.observe(viewLifecycleOwner) { resultState ->
            parseState(resultState, { initBanner(mDatabind.banner, it) })
        }
    }

    /**
     * Empty, so this fragment shows no loading indicator of its own.
     */
    override fun showLoading(message: String){ }

    override fun dismissLoading(){ }

    companion object {
        /**
         * Bundle keys read back in onCreate.
         */
        const val ARG_PARAM1 = "param1"
        const val ARG_PARAM2 = "param2"

        /**
         * @param param1 参数1类型
         * @param param2 参数2类型
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            ExhibitionFragment().apply {
                //通过bundle传递参数
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
