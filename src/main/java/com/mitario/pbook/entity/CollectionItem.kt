/*
 * Data holder pairing an id with an image JSON string.
 */
package com.mitario.pbook.entity

class CollectionItem {
    var id: String = ""
    var imageJson: String = ""
}
