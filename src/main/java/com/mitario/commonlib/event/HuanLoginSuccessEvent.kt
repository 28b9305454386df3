/*
 * Marker class with no fields; its type alone identifies the event.
 */
package com.mitario.commonlib.event

class HuanLoginSuccessEvent
