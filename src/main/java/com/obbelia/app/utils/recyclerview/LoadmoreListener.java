/*
 * Single-method callback that a caller implements to be told to load more items.
 */
package com.obbelia.app.utils.recyclerview;

/**
 * 描述：底部加载更多
 */

public interface LoadmoreListener {
    void onLoadMoreItems();
}
