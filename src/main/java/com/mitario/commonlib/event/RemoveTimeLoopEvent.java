/*
 * An empty class with no fields or methods, carrying no data.
 */
package com.mitario.commonlib.event;

public class RemoveTimeLoopEvent {
}
