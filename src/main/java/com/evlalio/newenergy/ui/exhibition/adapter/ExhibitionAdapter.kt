/*
 * Binds exhibition rows to the item layout, filling in each row's title and time. LoadMoreModule
 * gives the adapter the library's load-more footer, which the fragment tests drive through
 * loadMoreModule.
 */
package com.evlalio.newenergy.ui.exhibition.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evlalio.newenergy.R
import com.evlalio.newenergy.ui.exhibition.entity.ExhibitionEntity

/**
 * @desc 展会列表适配器
 */
class ExhibitionAdapter(val onClick: (ExhibitionEntity) -> Unit) :
    BaseQuickAdapter<ExhibitionEntity, BaseViewHolder>(R.layout.item_exhibition), LoadMoreModule {

    /**
     * Called for each bound row; each setText returns the holder, so the calls chain.
     */
    override fun convert(holder: BaseViewHolder, item: ExhibitionEntity) {
        holder.setText(R.id.tv_title, item.title).setText(R.id.tv_time, item.time)
    }
}
