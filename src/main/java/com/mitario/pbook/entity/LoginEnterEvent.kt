/*
 * Class with no members; only its type tells instances apart.
 */
package com.mitario.pbook.entity

class LoginEnterEvent{

}
