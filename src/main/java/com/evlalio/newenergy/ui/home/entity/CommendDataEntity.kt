/*
 * One row of the recommended feed. itemType, from MultiItemEntity, tells a multi-type adapter
 * which layout to use, and nextPage carries the next list page's link.
 */
package com.evlalio.newenergy.ui.home.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class CommendDataEntity(
    val url: String?,
    val id: String?,
    val views: String?,
    val title: String?,
    val image: String?,
    val time: String?,
    val author: String?,
    val source: String?,
    val summary: String?,
    val detailUrl: String?,
    val nextPage: String?,
    override val itemType: Int
) : MultiItemEntity
