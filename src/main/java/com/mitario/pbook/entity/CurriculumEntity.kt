/*
 * Data holder with an image JSON string, a charging type code and an id.
 */
package com.mitario.pbook.entity

class CurriculumEntity {
    var imageJson: String = ""

    var chargingType: Int = 0
    var id: String = ""
}
