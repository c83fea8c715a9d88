/*
 * A vertical LinearLayoutManager that refuses vertical scrolling, so a RecyclerView nested in a
 * scroll view lays out every row and leaves scrolling to the outer view.
 */
package com.obbelia.app.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 嵌套在ScrollView中的RecyclerView使用的LayoutManager：随内容高度测量，纵向滚动交给外层。
 */
public class MyLayoutManage extends LinearLayoutManager {

    public MyLayoutManage(Context context) {
        // LinearLayoutManager measures itself by its items, so wrap_content shows every row.
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        // The enclosing scroll view scrolls the whole page, list included.
        return false;
    }
}
