/*
 * Holds a user's profile as Gson parses it from a JSON response. It contains basic account fields,
 * a boolean flag, int counters for likes, tasks and orders by state, an optional photographer
 * section, and lists of packages and posts. Primitive fields default to 0 or false, and object or
 * list fields to null, whenever their key is missing. A zero counter can therefore mean either a
 * real zero or an absent key. Every nested class is Serializable, so the whole graph can be
 * written through Java serialization.
 */
package com.obbelia.app.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 用户资料（/user、/userInfo），在 Intent 里以 Serializable 传递。
 */
public class UserInfoPojo implements Serializable {
    private UserBean user;

    /**
     * Returns null for null or empty input and throws JsonSyntaxException on malformed text.
     */
    public static UserInfoPojo parseResponseToPojo(String json) {
        return new Gson().fromJson(json, UserInfoPojo.class);
    }

    public UserBean getUser() {
        return user;
    }

    public static class UserBean implements Serializable {
        private String id;
        private String nickname;
        private String avatar;
        private String block_note;
        private String msgType;
        private String mobile;
        private String sexName;
        private String city;
        private String birthday;
        /**
         * A boolean named user inside the object that is itself stored under user. Gson reads the
         * inner JSON key user into this field, and a missing key leaves it false.
         */
        private boolean user;
        private int likeCirNum;
        private int taskNum;
        private int likePhoNum;
        private int likeMealNum;
        /**
         * The four order counters are separate keys, not derived from each other or from any list
         * in this object, and each stays 0 if absent.
         */
        private int orderNoPayNum;
        private int orderShotNum;
        private int orderDoneNum;
        private int orderCloseNum;
        /**
         * Null when the response has no pho object, so check before reading its counters.
         */
        private PhoBean pho;
        /**
         * These lists are null when their key is missing and empty when the JSON array is empty;
         * handle both.
         */
        private List<MealBean> meal;
        private List<CircieBean> circie;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBlock_note() {
            return block_note;
        }

        public String getMsgType() {
            return msgType;
        }

        public String getMobile() {
            return mobile;
        }

        public String getSexName() {
            return sexName;
        }

        public String getCity() {
            return city;
        }

        public String getBirthday() {
            return birthday;
        }

        public boolean isUser() {
            return user;
        }

        public int getLikeCirNum() {
            return likeCirNum;
        }

        public int getTaskNum() {
            return taskNum;
        }

        public int getLikePhoNum() {
            return likePhoNum;
        }

        public int getLikeMealNum() {
            return likeMealNum;
        }

        public int getOrderNoPayNum() {
            return orderNoPayNum;
        }

        public int getOrderShotNum() {
            return orderShotNum;
        }

        public int getOrderDoneNum() {
            return orderDoneNum;
        }

        public int getOrderCloseNum() {
            return orderCloseNum;
        }

        public PhoBean getPho() {
            return pho;
        }

        public List<MealBean> getMeal() {
            return meal;
        }

        public List<CircieBean> getCircie() {
            return circie;
        }

        /**
         * status and alipay are text, while the three counters are ints that read 0 when their
         * keys are absent.
         */
        public static class PhoBean implements Serializable {
            private String status;
            private String alipay;
            private int myWorkOrderNum;
            private int joinNum;
            private int joinSelectNum;

            public String getStatus() {
                return status;
            }

            public String getAlipay() {
                return alipay;
            }

            public int getMyWorkOrderNum() {
                return myWorkOrderNum;
            }

            public int getJoinNum() {
                return joinNum;
            }

            public int getJoinSelectNum() {
                return joinSelectNum;
            }
        }

        /**
         * Package summary whose price arrives as text; parse it before arithmetic, allowing for
         * null.
         */
        public static class MealBean implements Serializable {
            private String id;
            private String title;
            private String price;
            private String meal_bg;
            private String cityName;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public String getMeal_bg() {
                return meal_bg;
            }

            public String getCityName() {
                return cityName;
            }
        }

        /**
         * Post summary in which firstimages is one string rather than a list, and attentioned_num
         * and comments are counts carried as text.
         */
        public static class CircieBean implements Serializable {
            private String id;
            private String type;
            private String typeName;
            private String title;
            private String firstimages;
            private String addTime;
            private String attentioned_num;
            private String comments;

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
        }
    }
}
