/*
 * Reply model whose res_data holds an int count and a list of SystemMessageItem entries.
 */
package com.dralevo.dancecoach.paiwu.entity;

import java.io.Serializable;
import java.util.List;

public class SystemMessageEntity extends BaseEntity {

    public SystemMessageData res_data;

    public static class SystemMessageData implements Serializable {
        public int count;
        public List<SystemMessageItem> list;
    }

    public static class SystemMessageItem implements Serializable {
        public String content;
        public String sent_time;
        public String msg_id;

        /**
         * Lets code outside the package build an item directly, for example a placeholder shown
         * before any reply arrives.
         */
        public SystemMessageItem(String content, String sent_time,String msg_id) {
            this.content = content;
            this.sent_time = sent_time;
            this.msg_id = msg_id;
        }
        /**
         * The package-private no-argument constructor leaves all three fields null.
         */
        SystemMessageItem(){}

    }
}
