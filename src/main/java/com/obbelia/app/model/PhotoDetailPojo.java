/*
 * Describes one photographer's detail as parsed from a JSON response: a single pho object with
 * profile fields, a share link, a boolean flag and a small nested user object. Gson fills the
 * private fields by exact name and ignores JSON keys that have no matching field.
 */
package com.obbelia.app.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 摄影师详情（/phoDetail）。
 */
public class PhotoDetailPojo implements Serializable {
    private PhoBean pho;

    /**
     * Returns null for null or empty input and throws JsonSyntaxException on malformed text. A
     * missing pho key leaves getPho returning null.
     */
    public static PhotoDetailPojo parseResponseToPojo(String json) {
        return new Gson().fromJson(json, PhotoDetailPojo.class);
    }

    public PhoBean getPho() {
        return pho;
    }

    public static class PhoBean implements Serializable {
        private String id;
        private String user_id;
        private String nickname;
        private String avatar;
        private String pho_bg;
        private String star;
        private String cityName;
        private String service_city;
        private String good_at;
        private String inviteeNum;
        private String inshort;
        private String shareUrl;
        /**
         * Gson looks for the JSON key isAttentioned because it matches on the field name, not the
         * getter, so renaming this field changes the key it reads. A missing key leaves it false.
         */
        private boolean isAttentioned;
        private UserBean user;

        public String getId() {
            return id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPho_bg() {
            return pho_bg;
        }

        public String getStar() {
            return star;
        }

        public String getCityName() {
            return cityName;
        }

        public String getService_city() {
            return service_city;
        }

        public String getGood_at() {
            return good_at;
        }

        public String getInviteeNum() {
            return inviteeNum;
        }

        public String getInshort() {
            return inshort;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public boolean isIsAttentioned() {
            return isAttentioned;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * Declares only sex, so Gson drops every other key inside the JSON user object. This class
         * is separate from the other UserBean types in the package.
         */
        public static class UserBean implements Serializable {
            private String sex;

            public String getSex() {
                return sex;
            }
        }
    }
}
