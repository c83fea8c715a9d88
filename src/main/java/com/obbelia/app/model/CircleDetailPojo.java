/*
 * Parses the detail response for one circle post with Gson into a tree. The tree holds the post
 * itself under list, its author, the author's meal entries, the users in attentioned, and the
 * comment entries. Every nested type is Serializable, so the whole tree can be serialized. Every
 * field is private with a getter only, so Gson fills the fields by reflection from matching key
 * names.
 */
package com.obbelia.app.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 一条圈子动态的详情（/cirInfo），内容在 list 对象里。
 */
public class CircleDetailPojo implements Serializable {
    /**
     * This holds one object, not a collection, despite its name, and it is null if the key is
     * missing.
     */
    private ListBean list;

    /**
     * Null input gives null, and malformed JSON throws JsonSyntaxException to the caller.
     */
    public static CircleDetailPojo parseResponseToPojo(String json) {
        return new Gson().fromJson(json, CircleDetailPojo.class);
    }

    public ListBean getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String id;
        private String type;
        private String title;
        private String addTime;
        /**
         * These counts are their own string fields; nothing here keeps them equal to
         * attentioned.size() or comment.size().
         */
        private String attentioned_num;
        private String comments;
        /**
         * Defaults to false when the key is absent.
         */
        private boolean likeCir;
        /**
         * Declared as List<Object>, so Gson fills it with its generic types (strings, doubles,
         * maps, lists). Check each element's type before using it.
         */
        private List<Object> txt;
        private UserBean user;
        /**
         * DetailCommentImgAdapter shows this list. An entry's avatar may be empty, and its
         * nickname becomes the content description.
         */
        private List<AttentionedBean> attentioned;
        private List<CommentBean> comment;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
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

        public boolean isLikeCir() {
            return likeCir;
        }

        public List<Object> getTxt() {
            return txt;
        }

        public UserBean getUser() {
            return user;
        }

        public List<AttentionedBean> getAttentioned() {
            return attentioned;
        }

        public List<CommentBean> getComment() {
            return comment;
        }

        /**
         * The post's author; unlike CircleDataPojo's author type, this one also lists meal
         * entries.
         */
        public static class UserBean implements Serializable {
            private String nickname;
            private String avatar;
            private String block_note;
            /**
             * Each meal entry carries its own avatar, separate from the user's avatar.
             */
            private List<MealBean> meal;

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getBlock_note() {
                return block_note;
            }

            public List<MealBean> getMeal() {
                return meal;
            }

            public static class MealBean implements Serializable {
                private String id;
                private String title;
                private String meal_bg;
                private String price;
                private String cityName;
                private String tag;
                private String avatar;

                public String getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getMeal_bg() {
                    return meal_bg;
                }

                public String getPrice() {
                    return price;
                }

                public String getCityName() {
                    return cityName;
                }

                public String getTag() {
                    return tag;
                }

                public String getAvatar() {
                    return avatar;
                }
            }
        }

        public static class AttentionedBean implements Serializable {
            private String userid;
            private String nickname;
            private String avatar;

            public String getUserid() {
                return userid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }
        }

        /**
         * Each comment repeats its author's userid, nickname and avatar, so no lookup into
         * attentioned or user is needed.
         */
        public static class CommentBean implements Serializable {
            private String id;
            private String userid;
            private String nickname;
            private String avatar;
            private String content;
            private String addTime;

            public String getId() {
                return id;
            }

            public String getUserid() {
                return userid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getContent() {
                return content;
            }

            public String getAddTime() {
                return addTime;
            }
        }
    }
}
