/*
 * Reply model for a submitted application. res_data holds a nested res_data string and data_id,
 * and both toString methods print those values.
 */
package com.dralevo.dancecoach.paiwu.entity;

import java.io.Serializable;

public class CommitApply extends BaseEntity {

    public commitApply_data res_data;

    public static class commitApply_data implements Serializable{
    public String res_data;
    public String data_id;

        @Override
        public String toString() {
            return "commitApply_data{" +
                    "res_data='" + res_data + '\'' +
                    ", data_id='" + data_id + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "CommitApply{" +
                "res_data=" + res_data +
                '}';
    }
}
