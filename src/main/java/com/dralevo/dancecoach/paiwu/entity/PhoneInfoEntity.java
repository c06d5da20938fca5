/*
 * Reply model for UserEngine.checkPhone. res_data.phones lists one PhoneInfoItem per returned
 * entry, each with phone_number, flag, the user's details and a group_list. PhoneInfoData and
 * PhoneInfoItem do not implement Serializable, so a PhoneInfoEntity with res_data set cannot be
 * Java-serialized despite extending BaseEntity.
 */
package com.dralevo.dancecoach.paiwu.entity;

import java.util.List;

public class PhoneInfoEntity extends BaseEntity {

    public PhoneInfoData res_data;

    public static class PhoneInfoData {
        public List<PhoneInfoItem> phones;

        @Override
        public String toString() {
            return "PhoneInfoData{" +
                    "phones=" + phones +
                    '}';
        }
    }

    /**
     * rank is a String here, while UserInfoListEntity.UserInfo and LoginEntity.Login_data keep
     * rank as an int.
     */
    public static class PhoneInfoItem {
        public String phone_number;
        public String user_id;
        public String flag;
        public String nick_name;
        public String avatar_address;
        public String user_type;
        public String rank;
        public String m_user_id;
        public List<String> group_list;

        /**
         * Prints only user_id, phone_number, flag, avatar_address and group_list; the other fields
         * are not shown.
         */
        @Override
        public String toString() {
            return "PhoneInfoEntity{" +
                    "user_id='" + user_id + '\'' +
                    ", phone_number='" + phone_number + '\'' +
                    ", flag='" + flag + '\'' +
                    ", avatar_address='" + avatar_address + '\'' +
                    ", group_list=" + group_list +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "PhoneInfoEntity{" +
                "res_data=" + res_data +
                '}';
    }

}
