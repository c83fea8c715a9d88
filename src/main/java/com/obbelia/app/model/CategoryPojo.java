/*
 * Models the category settings as a tree. CategoryBean groups the task, pho and join options, and
 * each group holds lists of id/name pairs; styles also carry an image. Every nested class is
 * Serializable, because serializing the root writes the whole tree and any non-serializable member
 * would throw NotSerializableException. Fields are private with getters only, so Gson fills them
 * by reflection from JSON keys that match the field names.
 */
package com.obbelia.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 分类配置，对应 /category 的返回（保存在偏好里，由 AppUtil.getCategoryProfile 读出）。
 */
public class CategoryPojo implements Serializable {
    /**
     * This is null when the JSON has no category key, so every getter chain must check each level.
     */
    private CategoryBean category;

    public CategoryBean getCategory() {
        return category;
    }

    public static class CategoryBean implements Serializable {
        private TaskBean task;
        private PhoBean pho;
        private JoinBean join;

        public TaskBean getTask() {
            return task;
        }

        public PhoBean getPho() {
            return pho;
        }

        public JoinBean getJoin() {
            return join;
        }

        /**
         * Each of the three lists is null, not empty, when its key is missing from the JSON.
         */
        public static class TaskBean implements Serializable {
            private List<SortsBean> sorts;
            private List<TypesBean> types;
            private List<StylesBean> styles;

            public List<SortsBean> getSorts() {
                return sorts;
            }

            public List<TypesBean> getTypes() {
                return types;
            }

            public List<StylesBean> getStyles() {
                return styles;
            }

            /**
             * TaskBean.SortsBean and PhoBean.SortsBean are separate classes with the same fields,
             * so a list of one cannot be assigned to the other.
             */
            public static class SortsBean implements Serializable {
                /**
                 * An int id reads as 0 when the key is absent, so 0 cannot be told apart from a
                 * missing id.
                 */
                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }

            public static class TypesBean implements Serializable {
                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }

            /**
             * Unlike sorts and types, styles have no setters, and they add an image string.
             */
            public static class StylesBean implements Serializable {
                private int id;
                private String name;
                private String image;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getImage() {
                    return image;
                }
            }
        }

        /**
         * PhoBean has no types or styles; its two lists are sorts and goodAts.
         */
        public static class PhoBean implements Serializable {
            private List<SortsBean> sorts;
            private List<GoodAtsBean> goodAts;

            public List<SortsBean> getSorts() {
                return sorts;
            }

            public List<GoodAtsBean> getGoodAts() {
                return goodAts;
            }

            public static class SortsBean implements Serializable {
                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }

            public static class GoodAtsBean implements Serializable {
                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }

        /**
         * The join group holds only the afters list, whose items are read-only id/name pairs.
         */
        public static class JoinBean implements Serializable {
            private List<AftersBean> afters;

            public List<AftersBean> getAfters() {
                return afters;
            }

            public static class AftersBean implements Serializable {
                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
