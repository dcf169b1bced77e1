/*
 * One enquiry row, with every field as nullable text.
 */
package com.evlalio.newenergy.ui.enquiry.entity

data class EnquiryEntity(
    val url: String?,
    val title: String?,
    val tag: String?,
    val type: String?,
    val company: String?,
    val time: String?
)
