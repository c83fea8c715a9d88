/*
 * Models one page of messages of every kind, with the total page count in page; each entry names
 * its sender in FromBean. Entries are read-only except for the read flag, which can be flipped on
 * the in-memory object after a message is shown.
 */
package com.obbelia.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 消息列表（通知、投标、订单三类）：list 与总页数 page。
 */
public class MessagePojo implements Serializable {
    private List<ListBean> list;
    private int page;

    public List<ListBean> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public static class ListBean implements Serializable {
        private String id;
        private String node_id;
        private String title;
        private String content;
        private String link;
        private String addTime;
        /**
         * Defaults to false when the key is absent, so a message without the flag reads as unread.
         */
        private boolean isRead;
        private FromBean from;

        public String getId() {
            return id;
        }

        public String getNode_id() {
            return node_id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getLink() {
            return link;
        }

        public String getAddTime() {
            return addTime;
        }

        public boolean isIsRead() {
            return isRead;
        }

        /**
         * The only mutator in these models. It changes this object alone, so a list fetched later
         * shows whatever the server reports.
         */
        public void setIsRead(boolean isRead) {
            this.isRead = isRead;
        }

        public FromBean getFrom() {
            return from;
        }

        /**
         * Null when the key is absent, so check it before reading the nickname or avatar.
         */
        public static class FromBean implements Serializable {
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
