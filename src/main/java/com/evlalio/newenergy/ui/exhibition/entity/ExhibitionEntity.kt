/*
 * One exhibition row from a list page; it is Serializable so it can travel as an Intent extra.
 */
package com.evlalio.newenergy.ui.exhibition.entity

import java.io.Serializable

data class ExhibitionEntity(
    val url: String?,
    val title: String?,
    val image: String?,
    val time: String?,
    val nextPage: String?
) : Serializable
