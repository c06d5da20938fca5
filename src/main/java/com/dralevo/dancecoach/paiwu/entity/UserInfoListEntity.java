/*
 * Reply model for both UserEngine.requestMyUserInfo overloads. Despite its name, res_data.user_ids
 * holds the returned UserInfo objects rather than plain ids. ResData and UserInfo do not implement
 * Serializable, unlike BaseEntity.
 */
package com.dralevo.dancecoach.paiwu.entity;

import java.util.List;

public class UserInfoListEntity extends BaseEntity {

    public ResData res_data;

    public static class ResData {
        public List<UserInfo> user_ids;
    }

    public static class UserInfo {
        public String birthday;
        public String user_type;
        public String user_id;
        public String phone_number;
        public String gender;
        public String nick_name;
        public String avatar_address;
        /**
         * rank starts at 1 rather than 0. An instance whose rank is never assigned reports 1,
         * while dv_rank, group_count, member_count and video_count report 0.
         */
        public int rank = 1;
        public int dv_rank;
        public int group_count;
        public int member_count;
        public String m_user_id;
        public String m_pwd;
        public int video_count;
        /**
         * Prints every field, including m_pwd.
         */
        @Override
        public String toString() {
            return "UserInfo{" +
                    "birthday='" + birthday + '\'' +
                    ", user_type='" + user_type + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", phone_number='" + phone_number + '\'' +
                    ", gender='" + gender + '\'' +
                    ", nick_name='" + nick_name + '\'' +
                    ", avatar_address='" + avatar_address + '\'' +
                    ", rank=" + rank +
                    ", dv_rank=" + dv_rank +
                    ", group_count=" + group_count +
                    ", member_count=" + member_count +
                    ", m_user_id='" + m_user_id + '\'' +
                    ", m_pwd='" + m_pwd + '\'' +
                    ", video_count=" + video_count +
                    '}';
        }
    }
}
