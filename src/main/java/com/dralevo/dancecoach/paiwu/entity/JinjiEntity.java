/*
 * Reply model with the same shape as ApplyConfirmationEntity: res_data holds a nested res_data
 * string, auth_id and apply_version. Its own toString labels its output Jinji_Data and
 * JinjiEntity.
 */
package com.dralevo.dancecoach.paiwu.entity;

import java.io.Serializable;

public class JinjiEntity extends BaseEntity{
    public Jinji_Data res_data;



    public static class Jinji_Data implements Serializable{
        public String res_data;
        public String auth_id;
        public String apply_version;

        @Override
        public String toString() {
            return "Jinji_Data{" +
                    "res_data='" + res_data + '\'' +
                    ", auth_id='" + auth_id + '\'' +
                    ", apply_version='" + apply_version + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "JinjiEntity{" +
                "res_data=" + res_data +
                '}';
    }
}
