/*
 * Holds a single join record parsed from a JSON response. It includes the offered price, address
 * and note, the joiner's nickname and mobile, and a summary of the task joined. Every nested
 * object is its own Serializable class and is null when the JSON lacks it.
 */
package com.obbelia.app.model;

import java.io.Serializable;

/**
 * 一条参拍（投标）的详情（/pho/taskJoinDetail）。
 */
public class TenderDetailPojo implements Serializable {
    private JoinBean join;

    public JoinBean getJoin() {
        return join;
    }

    public static class JoinBean implements Serializable {
        /**
         * The join's own price; task.price is a separate key and can differ.
         */
        private String price;
        private String address;
        private String note;
        private UserBean user;
        private TaskBean task;

        public String getPrice() {
            return price;
        }

        public String getAddress() {
            return address;
        }

        public String getNote() {
            return note;
        }

        public UserBean getUser() {
            return user;
        }

        public TaskBean getTask() {
            return task;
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

        /**
         * A trimmed set of task fields as carried inside this response. It is not the same class
         * as TaskDataPojo.TaskList or TaskDetailPojo.TaskBeanX, so changes made there do not reach
         * it.
         */
        public static class TaskBean implements Serializable {
            private String title;
            private String typeName;
            private String price;
            private String num;
            private String join_num;
            private String beginTime;
            private String cityName;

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

            public String getJoin_num() {
                return join_num;
            }

            public String getBeginTime() {
                return beginTime;
            }

            public String getCityName() {
                return cityName;
            }
        }
    }
}
