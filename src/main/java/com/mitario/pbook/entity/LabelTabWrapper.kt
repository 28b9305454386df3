package com.mitario.pbook.entity

/** Reply of the curriculumList request. */
class LabelTabWrapper {
    var data: LabelTabData? = null
}
