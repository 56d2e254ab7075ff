/*
 * Callback that asks an implementer to adjust its scroll by an integer offset.
 */
package com.cytelix.jaguza.classes;

public interface ScrollTabHolder2 {
    void adjustScroll(int offset);
}
