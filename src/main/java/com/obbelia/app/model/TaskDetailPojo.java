/*
 * Holds the full detail of one task parsed by Gson from a JSON response. It covers the task's text
 * fields, contact details, image list, a join flag, and a list of joined entries that are each
 * reduced to a single avatar. Fields are private with getters only and are matched to JSON keys by
 * exact name.
 */
package com.obbelia.app.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 任务详情（/taskDetail），由参拍者查看。
 */
public class TaskDetailPojo implements Serializable {
    private TaskBeanX task;

    /**
     * Returns null for null or empty input and throws JsonSyntaxException on malformed text.
     */
    public static TaskDetailPojo parseResponseToPojo(String json) {
        return new Gson().fromJson(json, TaskDetailPojo.class);
    }

    public TaskBeanX getTask() {
        return task;
    }

    public static class TaskBeanX implements Serializable {
        private String id;
        private String user_id;
        private String title;
        private String note;
        private String status;
        private String price;
        private String typeName;
        private String cityName;
        private String beginTime;
        /**
         * join_num and joinNum are two different JSON keys, so Gson fills each only when its own
         * key is present. Read whichever one the response actually carries, and expect the other
         * to be null.
         */
        private String join_num;
        private String joinNum;
        private String contacts;
        private String phone;
        /**
         * Null when the key is missing and empty when the JSON array is empty; handle both before
         * indexing.
         */
        private List<String> images;
        private String shareUrl;
        private String taskImg;
        /**
         * Matched to the JSON key isJoin by field name; a missing key leaves it false.
         */
        private boolean isJoin;
        private List<JoinListBean> joinList;

        public String getId() {
            return id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getTitle() {
            return title;
        }

        public String getNote() {
            return note;
        }

        public String getStatus() {
            return status;
        }

        public String getPrice() {
            return price;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getJoin_num() {
            return join_num;
        }

        public String getJoinNum() {
            return joinNum;
        }

        public String getContacts() {
            return contacts;
        }

        public String getPhone() {
            return phone;
        }

        public List<String> getImages() {
            return images;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getTaskImg() {
            return taskImg;
        }

        public boolean isIsJoin() {
            return isJoin;
        }

        public List<JoinListBean> getJoinList() {
            return joinList;
        }

        /**
         * Each joined entry keeps only pho.avatar, and any other keys in the JSON entry are
         * dropped. pho is null when the entry has no pho object.
         */
        public static class JoinListBean implements Serializable {
            private PhoBean pho;

            public PhoBean getPho() {
                return pho;
            }

            public static class PhoBean implements Serializable {
                private String avatar;

                public String getAvatar() {
                    return avatar;
                }
            }
        }
    }
}
