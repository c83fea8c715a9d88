/*
 * Parses the detail of a task the user published into a TaskBean. It holds the task fields, a
 * publisher in UserBean and the participants in joinList. Two different nested classes are both
 * named UserBean: TaskBean.UserBean has nickname and mobile, while JoinListBean.UserBean has only
 * avatar, so imports and qualified names must choose the right one.
 */
package com.obbelia.app.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 我发布的任务详情（/taskDetail）。
 */
public class MyTaskDetailPojo implements Serializable {
    private TaskBean task;

    /**
     * Uses a new Gson on each call; malformed JSON throws JsonSyntaxException.
     */
    public static MyTaskDetailPojo parseResponseToPojo(String json) {
        return new Gson().fromJson(json, MyTaskDetailPojo.class);
    }

    public TaskBean getTask() {
        return task;
    }

    public static class TaskBean implements Serializable {
        private String title;
        private String note;
        private String status;
        private String price;
        private String typeName;
        private String cityName;
        private String beginTime;
        /**
         * join_num and joinNum are separate keys that fill separate fields. Neither is derived
         * from the other, and whichever the server omits stays null.
         */
        private String join_num;
        private String joinNum;
        private String shareUrl;
        private String taskImg;
        private UserBean user;
        /**
         * Null when the key is missing and empty for an empty array. Each entry exposes only the
         * joiner's avatar.
         */
        private List<JoinListBean> joinList;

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

        public String getShareUrl() {
            return shareUrl;
        }

        public String getTaskImg() {
            return taskImg;
        }

        public UserBean getUser() {
            return user;
        }

        public List<JoinListBean> getJoinList() {
            return joinList;
        }

        public static class UserBean implements Serializable {
            private String nickname;
            private String mobile;

            public String getNickname() {
                return nickname;
            }

            public String getMobile() {
                return mobile;
            }
        }

        public static class JoinListBean implements Serializable {
            private UserBean user;

            public UserBean getUser() {
                return user;
            }

            /**
             * Shares its name with TaskBean.UserBean; inside JoinListBean, an unqualified UserBean
             * means this avatar-only class.
             */
            public static class UserBean implements Serializable {
                private String avatar;

                public String getAvatar() {
                    return avatar;
                }
            }
        }
    }
}
