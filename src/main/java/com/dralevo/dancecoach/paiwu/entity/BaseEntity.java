/*
 * Common reply header extended by every entity model here.
 */
package com.dralevo.dancecoach.paiwu.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {

	private static final long serialVersionUID = -1665553101086672598L;
	public String code;
	public String msg;

	/**
	 * True only when code is exactly the string "0"; a null code, "00" or "200" all count as
	 * failure.
	 */
	public boolean isSuccess() {
		return "0".equals(code);
	}

	@Override
	public String toString() {
		return "BaseEntity{" +
				"code='" + code + '\'' +
				", msg='" + msg + '\'' +
				'}';
	}
}
