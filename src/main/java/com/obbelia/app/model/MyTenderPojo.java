/*
 * Holds one bid: its own id, status label and time, plus a TaskBean that summarizes the task. It
 * has no parser of its own; Gson builds entries when MyTenderListPojo parses its list.
 */
package com.obbelia.app.model;

import java.io.Serializable;

/**
 * 我的投标列表里的一条投标。
 */
public class MyTenderPojo implements Serializable {
    private String id;
    private String statusName;
    private String addTime;
    private TaskBean task;

    public String getId() {
        return id;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getAddTime() {
        return addTime;
    }

    public TaskBean getTask() {
        return task;
    }

    public static class TaskBean implements Serializable {
        /**
         * The task's own id, separate from the bid's id on the outer class.
         */
        private String id;
        private String title;
        private String typeName;
        private String price;
        /**
         * num, price and beginTime stay Strings, as sent.
         */
        private String num;
        private String beginTime;
        private String cityName;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getPrice() {
            return price;
        }

        public String getNum() {
            return num;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getCityName() {
            return cityName;
        }
    }
}
