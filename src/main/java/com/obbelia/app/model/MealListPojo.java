/*
 * Models one page of meal listings: list holds the entries and page holds the total page count, so
 * a caller can compare its current page number with page to know when no pages remain. There is no
 * parser method here, so whatever fills it must use these field names as JSON keys.
 */
package com.obbelia.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 套餐列表：list 与总页数 page。
 */
public class MealListPojo implements Serializable {
    private List<ListBean> list;
    private int page;

    public List<ListBean> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public static class ListBean implements Serializable {
        private String id;
        private String title;
        private String price;
        private String meal_bg;
        private String cityName;
        private String tag;
        /**
         * A missing key leaves this false, which cannot be told apart from an explicit false.
         */
        private boolean isLike;
        private PhoBean pho;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getMeal_bg() {
            return meal_bg;
        }

        public String getCityName() {
            return cityName;
        }

        public String getTag() {
            return tag;
        }

        public boolean isIsLike() {
            return isLike;
        }

        public PhoBean getPho() {
            return pho;
        }

        /**
         * Each row carries only the photographer's avatar.
         */
        public static class PhoBean implements Serializable {
            private String avatar;

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
