/*
 * Reply model whose res_data object holds a nested res_data string, auth_id and apply_version. The
 * outer code and msg come from BaseEntity.
 */
package com.dralevo.dancecoach.paiwu.entity;

import java.io.Serializable;

public class ApplyConfirmationEntity extends BaseEntity {



	public apply_data res_data;

	@Override
	public String toString() {
		return "ApplyConfirmationEntity{" +
				"res_data=" + res_data +
				'}';
	}

	public static class apply_data implements Serializable {

		public String res_data;
		public String auth_id;
		public String apply_version;

		@Override
		public String toString() {
			return "apply_data{" +
					"res_data='" + res_data + '\'' +
					", auth_id='" + auth_id + '\'' +
					", apply_version='" + apply_version + '\'' +
					'}';
		}
	}
}
