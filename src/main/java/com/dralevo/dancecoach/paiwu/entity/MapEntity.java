/*
 * Reply model whose res_data is a flat string-to-string map, used by most UserEngine requests.
 */
package com.dralevo.dancecoach.paiwu.entity;

import java.util.Map;

public class MapEntity extends BaseEntity {
	public Map<String, String> res_data;

	@Override
	public String toString() {
		return "MapEntity{" +
				"res_data=" + res_data +
				'}';
	}
}
