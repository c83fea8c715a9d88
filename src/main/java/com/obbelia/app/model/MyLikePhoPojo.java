/*
 * Parses one page of liked photographers with Gson. Each ListBean pairs an outer id with a PhoBean
 * profile that itself has both id and user_id. These three ids come from different keys, so use
 * the one the next request expects rather than assuming they are equal.
 */
package com.obbelia.app.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 我喜欢的摄影师（/user/myAttention type=0）。
 */
public class MyLikePhoPojo implements Serializable {
    private List<ListBean> list;
    private int page;

    /**
     * Same per-call Gson parse as the other list models; malformed input throws
     * JsonSyntaxException.
     */
    public static MyLikePhoPojo parseResponseToPojo(String json) {
        return new Gson().fromJson(json, MyLikePhoPojo.class);
    }

    public List<ListBean> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public static class ListBean implements Serializable {
        private String id;
        private PhoBean pho;

        public String getId() {
            return id;
        }

        public PhoBean getPho() {
            return pho;
        }

        public static class PhoBean implements Serializable {
            private String id;
            private String user_id;
            private String nickname;
            private String avatar;
            /**
             * The rating stays a String, so parse it before any numeric use and allow for null.
             */
            private String star;
            private String cityName;
            /**
             * Free text exactly as the server sends it; it is not split into a list here.
             */
            private String good_at;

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

            public String getStar() {
                return star;
            }

            public String getCityName() {
                return cityName;
            }

            public String getGood_at() {
                return good_at;
            }
        }
    }
}
