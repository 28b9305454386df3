/*
 * Message holding one immutable isConnect flag as its only payload.
 */
package com.mitario.commonlib.event

class NetWorkMsg (val isConnect:Boolean)
