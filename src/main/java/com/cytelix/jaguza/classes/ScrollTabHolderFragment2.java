/*
 * Base fragment that declares ScrollTabHolder2 but leaves adjustScroll to subclasses. It keeps a
 * second holder, reachable through mScrollTabHolder.
 */
package com.cytelix.jaguza.classes;

import androidx.fragment.app.Fragment;

public abstract class ScrollTabHolderFragment2 extends Fragment implements ScrollTabHolder2 {
    protected ScrollTabHolder2 mScrollTabHolder;

    public void setScrollTabHolder(ScrollTabHolder2 scrollTabHolder) {
        this.mScrollTabHolder = scrollTabHolder;
    }
}
