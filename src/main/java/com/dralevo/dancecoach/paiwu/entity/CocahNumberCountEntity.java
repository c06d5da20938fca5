/*
 * Reply model whose res_data holds a nested res_data string and a count. count is a String, so it
 * must be parsed before any arithmetic, and parsing can fail on null or non-numeric text.
 */
package com.dralevo.dancecoach.paiwu.entity;

import java.io.Serializable;

public class CocahNumberCountEntity extends BaseEntity {

    public cocahNumberCountData res_data;

    public static class cocahNumberCountData implements Serializable{
    public String res_data;
    public String count;

        @Override
        public String toString() {
            return "cocahNumberCountData{" +
                    "res_data='" + res_data + '\'' +
                    ", count='" + count + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "CocahNumberCountEntity{" +
                "res_data=" + res_data +
                '}';
    }
}
