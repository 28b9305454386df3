package com.mitario.commonlib.event

/**
 * A general message: subscribers tell the messages apart by tag.
 */
class EventBusMsg @JvmOverloads constructor(val message: String?, val tag: String? = null)
