/*
 * One page of circle posts parsed from JSON. parseResponseToPojo builds the whole tree with Gson,
 * matching JSON keys to field names. Each list item carries its author in a nested UserBean.
 */
package com.obbelia.app.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 圈子动态列表（/circle 等接口）：list 与总页数 page。
 */
public class CircleDataPojo implements Serializable {
    private List<ListBean> list;
    /**
     * This is an int, so a missing page key reads as 0.
     */
    private int page;

    /**
     * Each call makes a new Gson, so parses share no state. Null input returns null, and malformed
     * JSON throws JsonSyntaxException, which is not caught here.
     */
    public static CircleDataPojo parseResponseToPojo(String json) {
        return new Gson().fromJson(json, CircleDataPojo.class);
    }

    public List<ListBean> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public static class ListBean implements Serializable {
        private String id;
        private String type;
        private String typeName;
        private String title;
        private String content;
        private String firstimages;
        private String addTime;
        /**
         * attentioned_num, comments and addTime are kept as strings, so any arithmetic or sorting
         * on them must parse them and cope with null.
         */
        private String attentioned_num;
        private String comments;
        private UserBean user;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getFirstimages() {
            return firstimages;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getAttentioned_num() {
            return attentioned_num;
        }

        public String getComments() {
            return comments;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * Unlike HomeDataPojo.UserBean, this author type has no id but does have block_note.
         */
        public static class UserBean implements Serializable {
            private String nickname;
            private String avatar;
            private String block_note;

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getBlock_note() {
                return block_note;
            }
        }
    }
}
