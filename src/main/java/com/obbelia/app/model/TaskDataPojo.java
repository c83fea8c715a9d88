/*
 * Holds one page of task summaries parsed by Gson from a JSON response. Each entry is flat:
 * identifiers, labels, price and counts all arrive as strings, and keys missing from the JSON
 * leave their fields null.
 */
package com.obbelia.app.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 任务列表（/taskList、/user/myTask）：list 与总页数 page。
 */
public class TaskDataPojo implements Serializable {
    private List<TaskList> list;
    private int page;

    /**
     * Returns null for null or empty input and throws JsonSyntaxException on malformed text.
     */
    public static TaskDataPojo parseResponseToPojo(String json) {
        return new Gson().fromJson(json, TaskDataPojo.class);
    }

    /**
     * Null, not empty, when the response has no list key, so guard before iterating.
     */
    public List<TaskList> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public static class TaskList implements Serializable {
        private String id;
        private String title;
        /**
         * type and typeName, like status and statusName, are separate JSON keys filled
         * independently. Either field of a pair can be null while the other is set.
         */
        private String type;
        private String typeName;
        private String price;
        /**
         * num and join_num are strings; parse both before comparing them, allowing for null.
         */
        private String num;
        private String join_num;
        private String beginTime;
        private String cityName;
        private String status;
        private String statusName;
        private String taskImg;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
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

        public String getJoin_num() {
            return join_num;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getCityName() {
            return cityName;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getTaskImg() {
            return taskImg;
        }
    }
}
