package com.mitario.commonlib.interf;

/**
 * Marker for the screens a presenter talks to.
 */
public interface IView {
}
