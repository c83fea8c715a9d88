/*
 * Parses a meal-detail response with Gson into one MealBean, which nests a photographer summary in
 * PhoBean. Every field name, including snake_case ones like pho_id and min_buy_num, is the exact
 * JSON key it maps to, so renaming a field silently drops that value. Getters are read-only. Every
 * nested class is also Serializable, so the whole tree can be Java-serialized together.
 */
package com.obbelia.app.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 套餐详情（/mealDetail）。MealBean 也用来在创建套餐时携带表单内容（ServerApis.createNewMeal）。
 */
public class MealDetailPojo implements Serializable {
    /**
     * Null if the response has no "meal" key, so callers must check it before reading any meal
     * field.
     */
    private MealBean meal;

    /**
     * Builds a fresh Gson on each call. Malformed JSON throws JsonSyntaxException, a null input
     * returns null, and keys with no matching field are ignored rather than causing a failure.
     */
    public static MealDetailPojo parseResponseToPojo(String json) {
        return new Gson().fromJson(json, MealDetailPojo.class);
    }

    public MealBean getMeal() {
        return meal;
    }

    public static class MealBean implements Serializable {
        private String pho_id;
        private String title;
        private String price;
        private String tag;
        private String city;
        /**
         * city and cityName, like type and typeName, are separate keys. Nothing here derives one
         * from the other, so both values must come from the response.
         */
        private String cityName;
        private String type;
        private String typeName;
        private String scene;
        private String after;
        /**
         * Numeric-looking values such as price, num and min_buy_num stay Strings, so any
         * arithmetic needs a parse that handles null or non-numeric text.
         */
        private String num;
        private String contacts;
        private String phone;
        private String makeup;
        private String min_buy_num;
        private String model;
        private String note;
        private String flow;
        private String meal_bg;
        /**
         * Null, not empty, when the key is absent; otherwise it holds the array's entries in
         * order.
         */
        private List<String> images;
        private String shareUrl;
        private PhoBean pho;

        public String getPho_id() {
            return pho_id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getTag() {
            return tag;
        }

        public String getCity() {
            return city;
        }

        public String getCityName() {
            return cityName;
        }

        public String getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getScene() {
            return scene;
        }

        public String getAfter() {
            return after;
        }

        public String getNum() {
            return num;
        }

        public String getContacts() {
            return contacts;
        }

        public String getPhone() {
            return phone;
        }

        public String getMakeup() {
            return makeup;
        }

        public String getMin_buy_num() {
            return min_buy_num;
        }

        public String getModel() {
            return model;
        }

        public String getNote() {
            return note;
        }

        public String getFlow() {
            return flow;
        }

        public String getMeal_bg() {
            return meal_bg;
        }

        public List<String> getImages() {
            return images;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public PhoBean getPho() {
            return pho;
        }

        /**
         * Carries only three photographer fields, and inviteeNum is a String like the rest.
         */
        public static class PhoBean implements Serializable {
            private String nickname;
            private String avatar;
            private String inviteeNum;

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getInviteeNum() {
                return inviteeNum;
            }
        }
    }
}
