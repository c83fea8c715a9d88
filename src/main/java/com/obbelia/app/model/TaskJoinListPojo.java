/*
 * Holds one page of join entries, each with a price, status, time and a nested user reduced to
 * nickname and avatar. Unlike the other list models, entries can change after parsing, because
 * status and statusName have setters.
 */
package com.obbelia.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 任务的参拍列表（/pho/taskJoinList）：list 与总页数 page。
 */
public class TaskJoinListPojo implements Serializable {
    private List<ListBean> list;
    /**
     * 0 when the key is absent.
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
        private String price;
        private String status;
        private String statusName;
        private String addTime;
        private UserBean user;

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Change statusName together with this field, since both are read back independently and
         * nothing here keeps them matching.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public String getAddTime() {
            return addTime;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean implements Serializable {
            private String nickname;
            private String avatar;

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
