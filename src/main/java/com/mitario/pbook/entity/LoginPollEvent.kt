/*
 * Immutable holder of one user code string, set when constructed.
 */
package com.mitario.pbook.entity

class LoginPollEvent(val userCode:String) {

}
