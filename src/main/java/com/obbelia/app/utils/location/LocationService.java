/*
 * Holds no state and does nothing; the constructor ignores its context.
 */
package com.obbelia.app.utils.location;

import android.content.Context;

/**
 * 定位服务
 * 这里没有可用的定位服务，所以它只是占位：不发起定位，也不给出位置。
 */
public class LocationService {

    public LocationService(Context context) {
    }
}
