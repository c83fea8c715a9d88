/*
 * Parses the home response with Gson into six independent sections, and parseResponseToPojo is the
 * only entry point. exper, card and works hold identical post shapes in three separate classes
 * that share one UserBean for the author. taskList and mealList wrap their items in an extra
 * object, and mealList also carries a page number, while hotPho is a plain list. Fields are filled
 * by reflection from keys that match the field names.
 */
package com.obbelia.app.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 首页数据（/index）：心得、任务、故事卡片、作品、套餐和热门摄影师。
 */
public class HomeDataPojo implements Serializable {
    /**
     * Each section is null, not empty, when its key is absent, so every section must be checked
     * before use.
     */
    private List<ExperBean> exper;
    private TaskListBean taskList;
    private List<CardBean> card;
    private List<WorksBean> works;
    private MealListBean mealList;
    private List<HotPhoBean> hotPho;

    /**
     * Null input returns null, and malformed JSON throws JsonSyntaxException, which callers must
     * catch.
     */
    public static HomeDataPojo parseResponseToPojo(String json) {
        return new Gson().fromJson(json, HomeDataPojo.class);
    }

    public List<ExperBean> getExper() {
        return exper;
    }

    public TaskListBean getTaskList() {
        return taskList;
    }

    public List<CardBean> getCard() {
        return card;
    }

    public List<WorksBean> getWorks() {
        return works;
    }

    public MealListBean getMealList() {
        return mealList;
    }

    public List<HotPhoBean> getHotPho() {
        return hotPho;
    }

    /**
     * ExperBean, CardBean and WorksBean have the same fields but are distinct types, so a list of
     * one cannot be passed where another is expected. A change to one shape must be repeated in
     * the other two.
     */
    public static class ExperBean implements Serializable {
        private String id;
        private String title;
        private String content;
        private String firstimages;
        private String addTime;
        /**
         * attentioned_num, comments and addTime stay strings, so any arithmetic or sorting on them
         * needs parsing and a null check.
         */
        private String attentioned_num;
        private String comments;
        private UserBean user;

        public String getId() {
            return id;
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
    }

    public static class CardBean implements Serializable {
        private String id;
        private String title;
        private String content;
        private String firstimages;
        private String addTime;
        private String attentioned_num;
        private String comments;
        private UserBean user;

        public String getId() {
            return id;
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
    }

    public static class WorksBean implements Serializable {
        private String id;
        private String title;
        private String content;
        private String firstimages;
        private String addTime;
        private String attentioned_num;
        private String comments;
        private UserBean user;

        public String getId() {
            return id;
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
    }

    /**
     * 动态发布者。
     */
    public static class UserBean implements Serializable {
        /**
         * This author type carries an id, which the author type in CircleDataPojo lacks.
         */
        private String id;
        private String nickname;
        private String avatar;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /**
     * The task items sit one level deeper, so callers read getTaskList().getList() and must check
     * both for null.
     */
    public static class TaskListBean implements Serializable {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private String id;
            private String title;
            private String typeName;
            private String price;
            /**
             * join_num and price are strings, so totals or comparisons need parsing first.
             */
            private String join_num;
            private String beginTime;
            private String cityName;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getTypeName() {
                return typeName;
            }

            public String getPrice() {
                return price;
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

    /**
     * 套餐列表；/mealList 的返回也直接解析成这个类。
     */
    public static class MealListBean implements Serializable {
        /**
         * This is null when the key is missing, and page is an int that reads 0 when absent.
         */
        private List<ListBeanX> list;
        private int page;

        public List<ListBeanX> getList() {
            return list;
        }

        public int getPage() {
            return page;
        }

        /**
         * A separate type from TaskListBean.ListBean; the two share only id, title, typeName,
         * price and cityName.
         */
        public static class ListBeanX implements Serializable {
            private String id;
            private String pho_id;
            private String title;
            private String price;
            private String meal_bg;
            private String cityName;
            private String typeName;
            private String tag;
            /**
             * Gson maps the JSON key isLike to this field by name, and a missing key leaves it
             * false. The getter is named isIsLike, not isLike.
             */
            private boolean isLike;
            /**
             * pho_id and pho.id come from separate keys, and nothing here checks that they match.
             */
            private PhoBean pho;

            public String getId() {
                return id;
            }

            public String getPho_id() {
                return pho_id;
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

            public String getTypeName() {
                return typeName;
            }

            public String getTag() {
                return tag;
            }

            public boolean isIsLike() {
                return isLike;
            }

            public PhoBean getPho() {
                return pho;
            }

            /**
             * This nested author type has the same fields as the top-level UserBean but is a
             * different class.
             */
            public static class PhoBean implements Serializable {
                private String id;
                private String nickname;
                private String avatar;

                public String getId() {
                    return id;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getAvatar() {
                    return avatar;
                }
            }
        }
    }

    /**
     * star and price are strings, so display code must parse them if it needs numbers, and must
     * handle null.
     */
    public static class HotPhoBean implements Serializable {
        private String id;
        private String nickname;
        private String avatar;
        private String star;
        private String price;

        public String getId() {
            return id;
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

        public String getPrice() {
            return price;
        }
    }
}
