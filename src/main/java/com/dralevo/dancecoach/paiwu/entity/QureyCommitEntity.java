/*
 * Reply model whose res_data holds auth_id, apply_rank, apply_type and apply_version as strings,
 * and status as an int.
 */
package com.dralevo.dancecoach.paiwu.entity;

import java.io.Serializable;

public class QureyCommitEntity extends BaseEntity {

    public quertCommit_data res_data;

    public static class quertCommit_data implements Serializable{
        public String res_data;
        public String auth_id;
        public String apply_rank;
        public int status;
        public String apply_version;
        public String apply_type;
        /**
         * Lists every field except apply_version, and prints status in quotes even though it is an
         * int.
         */
        @Override
        public String toString() {
            return "quertCommit_data{" +
                    "res_data='" + res_data + '\'' +
                    ", auth_id='" + auth_id + '\'' +
                    ", apply_rank='" + apply_rank + '\'' +
                    ", status='" + status + '\'' +
                    ", apply_type='" + apply_type + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "QureyCommitEntity{" +
                "res_data=" + res_data +
                '}';
    }
}
