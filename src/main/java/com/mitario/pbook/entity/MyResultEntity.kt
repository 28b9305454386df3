/*
 * Generic result wrapper with a success flag, a message, a code (default 200) and a payload.
 */
package com.mitario.pbook.entity

class MyResultEntity<T>{

    val success: Boolean = false
    val msg: String?=null
    val code: Int =200

    var data: T? = null

}
