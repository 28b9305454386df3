/*
 * Describes a grid cell by its column span, row span, image and id. selectHead supplies seven
 * default cells, and only the second one is twice as large.
 */
package com.mitario.pbook.entity

class SelectHeadEntity() {
    var colSpan: Int = 0
    var rowSpan = 0
    var img = ""

    var id = ""

    /**
     * Sets only the spans; img and id stay empty.
     */
    constructor(colSpan: Int, rowSpan: Int) : this() {
        this.colSpan = colSpan
        this.rowSpan = rowSpan
    }

    companion object {
        /**
         * The getter builds a new list on every access, so changes to one result never carry over.
         */
        val selectHead: MutableList<SelectHeadEntity>
            get() = mutableListOf(
                SelectHeadEntity(12, 7),
                SelectHeadEntity(24, 14),
                SelectHeadEntity(12, 7),
                SelectHeadEntity(12, 7),
                SelectHeadEntity(12, 7),
                SelectHeadEntity(12, 7),
                SelectHeadEntity(12, 7)
            )
    }
}
