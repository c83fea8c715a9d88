/*
 * Holds one page of orders as Gson reads it from a JSON response. Each entry carries its own order
 * fields plus a nested package object and a nested customer object. All fields are private with
 * getters only, so Gson's reflection is the only thing that fills them. It matches JSON keys to
 * field names exactly, underscores included (order_sn, meal_bg). Every nested class is
 * Serializable too, because Java serialization of the outer object fails with
 * NotSerializableException if any object in the graph is not.
 */
package com.obbelia.app.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 摄影师的套餐订单（/pho/myMealorder）：list 与总页数 page。
 */
public class OrderListPojo implements Serializable {
    private List<ListBean> list;
    /**
     * Stays 0 when the response lacks the key, which reads the same as having no pages.
     */
    private int page;

    /**
     * Returns null when json is null or empty, and throws Gson's JsonSyntaxException on malformed
     * text. Keys absent from the JSON leave fields null, or 0 for page.
     */
    public static OrderListPojo parseResponseToPojo(String json) {
        return new Gson().fromJson(json, OrderListPojo.class);
    }

    public List<ListBean> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public static class ListBean implements Serializable {
        private String id;
        private String order_sn;
        private String status;
        private String statusName;
        /**
         * Counts and amounts arrive as strings; parse them before any arithmetic and allow for
         * null or non-numeric text.
         */
        private String num;
        private String total;
        private String beginTime;
        private String addTime;
        /**
         * Null whenever the response omits the object, so check before reading its fields; the
         * same holds for user.
         */
        private MealBean meal;
        private UserBean user;

        public String getId() {
            return id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getNum() {
            return num;
        }

        public String getTotal() {
            return total;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getAddTime() {
            return addTime;
        }

        public MealBean getMeal() {
            return meal;
        }

        public UserBean getUser() {
            return user;
        }

        public static class MealBean implements Serializable {
            private String id;
            private String title;
            private String meal_bg;
            private String price;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getMeal_bg() {
                return meal_bg;
            }

            public String getPrice() {
                return price;
            }
        }

        public static class UserBean implements Serializable {
            private String id;
            private String nickname;
            private String avatar;
            private String mobile;

            public String getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getMobile() {
                return mobile;
            }
        }
    }
}
