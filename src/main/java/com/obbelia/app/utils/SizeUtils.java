/*
 * Converts dp to pixels by multiplying by the display density and rounding, e.g. 5 dp at density
 * 2.75 gives 13.75, plus 0.5 is 14.25, cast to 14.
 */
package com.obbelia.app.utils;

import android.content.Context;

/**
 * 尺寸换算工具类
 *
 */
public class SizeUtils {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
