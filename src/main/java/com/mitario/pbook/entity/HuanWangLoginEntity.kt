/*
 * Holds a user id and token, which default to zero and empty.
 */
package com.mitario.pbook.entity

class HuanWangLoginEntity {
    var userId: Long = 0
    var userToken: String = ""
}
