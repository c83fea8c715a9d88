package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stands in for the Umeng social SDK's shared image: an image given by its URL.
 */
public class UMImage {

    final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
