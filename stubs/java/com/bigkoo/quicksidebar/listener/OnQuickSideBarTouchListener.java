package com.bigkoo.quicksidebar.listener;

/**
 * Stands in for Bigkoo's QuickSideBar touch listener: the letter under the finger (its index and
 * the y of its centre in the bar), and whether a finger is on the bar.
 */
public interface OnQuickSideBarTouchListener {
    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
