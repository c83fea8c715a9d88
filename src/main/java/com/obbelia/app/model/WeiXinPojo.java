/*
 * Maps a checkout reply onto one nested param object of six values. Each value is null, or 0 for
 * timestamp, when its key is missing.
 */
package com.obbelia.app.model;

import java.io.Serializable;

/**
 * 微信支付下单（/user/checkout）的返回，param 为调起支付所需参数。
 */
public class WeiXinPojo implements Serializable {
    private ParamBean param;

    public ParamBean getParam() {
        return param;
    }

    public static class ParamBean implements Serializable {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * Read as a long; a missing key gives 0.
         */
        private long timestamp;
        /**
         * The signature covers the other values, so they must be passed on unchanged.
         */
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
