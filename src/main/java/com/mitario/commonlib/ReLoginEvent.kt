package com.mitario.commonlib

/**
 * Posted when the server answers 401: the saved login is no longer valid.
 */
class ReLoginEvent(val reLogin: Boolean)
