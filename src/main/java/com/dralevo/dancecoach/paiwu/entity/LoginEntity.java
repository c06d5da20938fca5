/*
 * Reply model for UserEngine.requestLogin. res_data holds the user's id, type, profile fields and
 * token, plus rank, dv_rank and two counters stored as ints.
 */
package com.dralevo.dancecoach.paiwu.entity;

import java.io.Serializable;

public class LoginEntity extends BaseEntity {

	public Login_data res_data;

	public static class Login_data implements Serializable{
		public String user_id;
		public String user_type;
		public String nick_name;
		public String phone_number;
		public String birthday;
		public String gender;
		public String avatar_address;
		public String token;
		public String m_user_id;
		public String m_pwd;
		public int rank;
		public int dv_rank;
		public int group_count;
		public int member_count;
	}

}
