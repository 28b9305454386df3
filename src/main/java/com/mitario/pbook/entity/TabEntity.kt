/*
 * Holds a response with a status code, message and success flag, plus an optional nested tab
 * record whose element list carries names, values, an image string and a home-page flag.
 */
package com.mitario.pbook.entity

//主页tab数据类
class TabEntity {
    var code = 0
    var msg: String = ""
    var data: TabBean? = null
    var isSuccess :Boolean = false

    class TabBean {
        var id: String = ""
        var exitBlocking: Int = 0
        var exitBlockingStr: String = ""
        var exitPageId: String = ""
        var elementEntities: MutableList<ElementEntity>? = null

    }

    class ElementEntity {
        var imageJson: String = ""
        var elementName: String = ""
        var elementValue: String = ""
        var isHomePage: Int = 0
    }
}
