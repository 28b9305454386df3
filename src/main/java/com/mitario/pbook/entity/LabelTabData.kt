package com.mitario.pbook.entity

/** One page of a label's courses; the defaults make the first request ask for page 1. */
class LabelTabData {
    var list: MutableList<CurriculumEntity>? = null
    var currPage: Int = 1
    var totalPage: Int = 1
}
