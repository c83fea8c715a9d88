/*
 * Maps one page of photographer summaries from a JSON response into flat list entries plus a page
 * count. Fields are private with no setters, so only reflective deserialization fills them,
 * matching keys such as user_id and pho_bg by exact name.
 */
package com.obbelia.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 摄影师列表（/phoList）：list 与总页数 page。
 */
public class PhoListPojo implements Serializable {
    private List<ListBean> list;
    /**
     * Remains 0 if the response lacks the key.
     */
    private int page;

    public List<ListBean> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public static class ListBean implements Serializable {
        private String id;
        private String user_id;
        private String nickname;
        private String avatar;
        private String pho_bg;
        /**
         * The rating arrives as text; parse it before numeric use and allow for null.
         */
        private String star;
        private String cityName;
        private String good_at;
        private String inshort;

        public String getId() {
            return id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPho_bg() {
            return pho_bg;
        }

        public String getStar() {
            return star;
        }

        public String getCityName() {
            return cityName;
        }

        public String getGood_at() {
            return good_at;
        }

        public String getInshort() {
            return inshort;
        }
    }
}
