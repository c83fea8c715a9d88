/*
 * Parses one page of liked meals with Gson. Each ListBean pairs an outer id with a nested MealBean
 * that has its own id. The two ids come from keys at different levels, so code that needs the
 * meal's id must read it through getMeal().
 */
package com.obbelia.app.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 我喜欢的套餐（/user/myAttention type=1）。
 */
public class MyLikeMealPojo implements Serializable {
    private List<ListBean> list;
    private int page;

    /**
     * Uses a new Gson on each call. A malformed body throws JsonSyntaxException and a null input
     * yields null.
     */
    public static MyLikeMealPojo parseResponseToPojo(String json) {
        return new Gson().fromJson(json, MyLikeMealPojo.class);
    }

    public List<ListBean> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public static class ListBean implements Serializable {
        private String id;
        /**
         * Null when the key is absent, so guard it before dereferencing.
         */
        private MealBean meal;

        public String getId() {
            return id;
        }

        public MealBean getMeal() {
            return meal;
        }

        public static class MealBean implements Serializable {
            private String id;
            private String title;
            private String price;
            private String meal_bg;
            private String cityName;
            private String tag;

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
        }
    }
}
