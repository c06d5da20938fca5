/*
 * Reply model nested three levels deep. res_data holds an int count and a list of items, and each
 * item pairs an article_id with a sublist of InformationMessage entries. None of these classes
 * override toString, so printing them gives the default Object form.
 */
package com.dralevo.dancecoach.paiwu.entity;

import java.io.Serializable;
import java.util.List;

public class InformationMessageEntity extends BaseEntity {

    public InformationMessageData res_data;

    public static class InformationMessageData implements Serializable {
        public int count;
        public List<InformationMessageItem> list;
    }

    public static class InformationMessageItem implements Serializable {
        public String article_id;
        public List<InformationMessage> sublist;
    }

    /**
     * Every field is a String, including pub_time, so ordering by time means parsing it first.
     */
    public static class InformationMessage implements Serializable {
        public String pub_time;
        public String receive_version;
        public String article_id;
        public String info_id;
        public String title;
        public String desc;
        public String content;
        public String pic_url;
        public String external_url;
        public String info_url;
        public String b_p_flag;
        public String creator;
    }


}
