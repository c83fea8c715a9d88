/*
 * Maps the multi-image upload reply to a string-keyed map of image entries, each holding one src.
 */
package com.obbelia.app.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 多图上传（/file/image）的返回：list 以序号为键。
 */
public class UploadMultiPicturePojo implements Serializable {
    /**
     * Keys are strings, so sorting them as text places "10" before "2"; parse them as numbers to
     * recover the numeric order.
     */
    private Map<String, Image> list;

    public Map<String, Image> getList() {
        return list;
    }

    public static class Image implements Serializable {
        private String src;

        public String getSrc() {
            return src;
        }
    }
}
