/*
 * Maps the single-image upload reply to two string fields.
 */
package com.obbelia.app.model;

import java.io.Serializable;

/**
 * 单图上传（/file/image）的返回：服务端同时给出 src 和 image 两个键，值相同。
 */
public class UploadPicturePojo implements Serializable {
    /**
     * Either field is null if its key is missing from the reply.
     */
    private String src;
    private String image;

    public String getSrc() {
        return src;
    }

    public String getImage() {
        return image;
    }
}
