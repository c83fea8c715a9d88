package com.obbelia.app.utils.recyclerview;

/**
 * 描述：上下滑动监听器并且是否移动到底部监听器（有些东西会根据滑动变化）
 */

public interface OnScrollStateListener {
    /**
     * 滑动到顶时
     */
    void onScrolledToTop();

    /**
     * 向上滚动时
     */
    void onScrolledUp();

    /**
     * 向下滚动时
     */
    void onScrolledDown();

    /**
     * 底部时
     */
    void onScrolledToBottom();

}
