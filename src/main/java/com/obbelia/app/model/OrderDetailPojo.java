/*
 * Parses one order's detail into an OrderBean with order fields and three trimmed nested objects:
 * the photographer's nickname and mobile, and only the title of the meal or the task. Callers
 * choose between meal and task by the String type, comparing it with "1" or "2". They should still
 * null-check the chosen object, since nothing here guarantees it is present.
 */
package com.obbelia.app.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 订单详情（/user/orderDetail）。type：1 套餐订单，2 任务订单。
 */
public class OrderDetailPojo implements Serializable {
    private OrderBean order;

    /**
     * Uses a fresh Gson on each call. Malformed JSON throws JsonSyntaxException, and a response
     * without an order key leaves getOrder() null.
     */
    public static OrderDetailPojo parseResponseToPojo(String json) {
        return new Gson().fromJson(json, OrderDetailPojo.class);
    }

    public OrderBean getOrder() {
        return order;
    }

    public static class OrderBean implements Serializable {
        private String order_sn;
        private String type;
        private String status;
        /**
         * A key independent of status; neither value is interpreted here.
         */
        private String pay_status;
        private String beginTime;
        private String address;
        /**
         * The field name desc is used verbatim as the JSON key.
         */
        private String desc;
        private String addTime;
        private String total;
        /**
         * Null whenever the server leaves the key out.
         */
        private String done_time;
        /**
         * The rating as a String, null when the key is absent.
         */
        private String star;
        private PhoBean pho;
        private MealBean meal;
        private TaskBean task;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public String getPay_status() {
            return pay_status;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getAddress() {
            return address;
        }

        public String getDesc() {
            return desc;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getTotal() {
            return total;
        }

        public String getDone_time() {
            return done_time;
        }

        public String getStar() {
            return star;
        }

        public PhoBean getPho() {
            return pho;
        }

        public MealBean getMeal() {
            return meal;
        }

        public TaskBean getTask() {
            return task;
        }

        public static class PhoBean implements Serializable {
            private String nickname;
            private String mobile;

            public String getNickname() {
                return nickname;
            }

            public String getMobile() {
                return mobile;
            }
        }

        public static class MealBean implements Serializable {
            private String title;

            public String getTitle() {
                return title;
            }
        }

        public static class TaskBean implements Serializable {
            private String title;

            public String getTitle() {
                return title;
            }
        }
    }
}
