/*
 * A bean tree that LoganSquare fills from the rest-time JSON: response holds a result code and an
 * extInfo with the seconds left and a tip text. The fields are public so the non-private field
 * policy maps them.
 */
package com.ju.component.rights.gamesdk.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

/**
 * Today's remaining play time, under the JSON key "response".
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class RestTimeInfo implements Serializable {

    public RestTimeBean response;

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
    public static class RestTimeBean implements Serializable {

        /**
         * Defaults to -1, so a missing code reads as failure in RightsRepository.fetchRestTime.
         */
        public int resultCode = -1;

        public ExtInfo extInfo;

        @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
        public static class ExtInfo implements Serializable {

            /**
             * Seconds of play left today; negative when unknown.
             */
            public long rest = -1;

            public String tips;

            public long getRest() {
                return rest;
            }

            public String getTips() {
                return tips;
            }
        }
    }
}
